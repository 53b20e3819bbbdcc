/*
 * Formats the current time with a new SimpleDateFormat on each call, since instances of that class
 * are not safe to share between threads.
 */
package com.yy.mobile.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the UI.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** The current local date and time as "yyyy-MM-dd HH:mm:ss". */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
