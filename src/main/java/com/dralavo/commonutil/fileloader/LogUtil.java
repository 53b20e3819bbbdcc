/*
 * Logging helpers under one fixed tag, plus a number parser that falls back to a default.
 */
package com.dralavo.commonutil.fileloader;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "FileLoader";

    /**
     * Calls toString on the argument, so a null argument throws.
     */
    public static void logDebug(Object s) {
        Log.d(TAG, s.toString());
    }

    public static void logError(Object o) {
        Log.e(TAG, o.toString());
    }

    /**
     * For example, "1024" gives 1024, while null or "abc" gives defaultValue.
     */
    public static long parseLongOr(String source, long defaultValue) {
        try {
            return source != null ? Long.parseLong(source) : defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
