/*
 * Tests whether a value is null or empty, where text also counts as empty when trim leaves
 * nothing; isBlank(Object) dispatches to the typed overloads.
 */
package com.yy.mobile.util.valid;

import java.util.Collection;
import java.util.Map;

/**
 * Blank tests that accept null: empty or white-space text, empty collections, maps and arrays.
 */
public class BlankUtil {

    public static boolean isBlank(String s) {
        // trim drops leading and trailing chars up to U+0020, so text made only of spaces and tabs
        // is blank, while text with a single letter is not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isBlank(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isBlank(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static <T> boolean isBlank(T[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isBlank(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return isBlank((CharSequence) o);
        }
        if (o instanceof Collection) {
            return isBlank((Collection<?>) o);
        }
        if (o instanceof Map) {
            return isBlank((Map<?, ?>) o);
        }
        // Primitive arrays such as int[] are not Object[], so they fall through to false, as does
        // any other type.
        if (o instanceof Object[]) {
            return isBlank((Object[]) o);
        }
        return false;
    }
}
