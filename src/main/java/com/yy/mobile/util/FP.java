/*
 * Provides null-tolerant emptiness and size checks for strings, collections, maps, arrays and
 * SparseArray. It also builds a list from varargs and turns byte counts into short text with
 * 1024-based units.
 */
package com.yy.mobile.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small functional helpers: emptiness tests that accept null, list building and size text.
 */
public class FP {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static <T> boolean empty(T[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(long[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(SparseArray<?> a) {
        return a == null || a.size() == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        // Always returns a new mutable ArrayList: a null array gives an empty list, while a null
        // element is kept as a null entry.
        List<T> list = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }

    /** A byte count as text: "512B", "1.5KB", "2.0MB", "1.2GB". */
    public static String formatSize(long bytes) {
        // Units step at powers of 1024 and keep one decimal: 1023 gives "1023B", 1536 gives
        // "1.5KB" and 3 * 1024 * 1024 gives "3.0MB". Negative counts fall into the B case.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            // Locale.US keeps the decimal mark a dot whatever the device locale is.
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024f * 1024f));
    }
}
