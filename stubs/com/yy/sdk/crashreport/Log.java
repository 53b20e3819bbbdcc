package com.yy.sdk.crashreport;

/*
 * Stand-in for the YY crash report SDK (com.yy.sdk.crashreport), which can't be had here. It keeps
 * reports on the device and sends nothing: there is no crash server to reach.
 */
public class Log {

    private static ILog sLogger;

    static void setLogger(ILog logger) {
        sLogger = logger;
    }

    public static void i(String tag, String message) {
        if (sLogger != null) {
            sLogger.i(tag, message);
        } else {
            android.util.Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sLogger != null) {
            sLogger.e(tag, message);
        } else {
            android.util.Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (sLogger != null) {
            sLogger.e(tag, message, throwable);
        } else {
            android.util.Log.e(tag, message, throwable);
        }
    }
}
