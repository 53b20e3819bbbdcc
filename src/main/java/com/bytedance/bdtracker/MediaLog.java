/*
 * Thin wrappers over android.util.Log that turn any tag object into a tag string before logging;
 * error and e both log at error level.
 */
package com.bytedance.bdtracker;

import android.util.Log;

/**
 * Log helper of the media code: error() and e() log errors, d() logs progress. The tag is the string
 * itself, or the simple class name of any other object (callers pass this).
 */
public final class MediaLog {

    private MediaLog() {
    }

    /**
     * A String is used as it stands, any other object gives its simple class name (empty for an
     * anonymous class), and null gives the literal "null".
     */
    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? "null" : tag.getClass().getSimpleName();
    }

    public static void error(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }
}
