/*
 * Writes Android log lines prefixed with the caller's file name and line number, taken from the
 * second frame of a freshly created Throwable's stack trace. Most methods are gated: printTrace
 * needs logLevel above 0, warnTrace above 1, and the two error methods above 2. logDebug instead
 * depends on TestModeConfig's test mode, while logWarnWithTag and logDebugWithTag always log.
 */
package com.dralavo.commonutil.util;

import android.util.Log;

public class LogUtil {

    /**
     * The default of 4 passes every threshold. Setting it to 2, for example, silences both error
     * methods but keeps warnTrace and printTrace.
     */
    public static int logLevel=4;

    public static void printTrace() {
        if (logLevel > 0) {
            // Index 0 is this method itself, so index 1 is its caller. Calling it through another
            // helper would report that helper's line instead.
            StackTraceElement ste = new Throwable().getStackTrace()[1];
            if (ste != null) {
                Log.d("DEBUG", "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: ");
            }
        }
    }

    public static void warnTrace(String message) {
        if (logLevel > 1) {
            StackTraceElement ste = new Throwable().getStackTrace()[1];
            if (ste != null) {
                Log.w("WARNING", "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: "
                        + message);
            }
        }
    }

    public static void logWarnWithTag(String tag, Object object) {
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        if (ste != null) {
            Log.w(tag, "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: " + object);
        }
    }

    public static void logDebugWithTag(String tag, Object object) {
        // Only this method replaces a null tag; logWarnWithTag and logErrorWithTag pass the tag to
        // Log unchanged.
        if (tag == null) {
            tag = "DEBUG";
        }
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        if (ste != null) {
            Log.d(tag, "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: " + object);
        }
    }

    public static void logErrorWithTag(String tag, Object object) {
        if (logLevel > 2) {
            StackTraceElement ste = new Throwable().getStackTrace()[1];
            if (ste != null) {
                Log.e(tag, "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: " + object);
            }
        }
    }

    public static void logDebug(Object object) {
        // Gated by TestModeConfig rather than logLevel, so changing logLevel has no effect here.
        if (TestModeConfig.getTestMode()) {
            StackTraceElement ste = new Throwable().getStackTrace()[1];
            if (ste != null) {
                Log.d("DEBUG", "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: " + object);
            }
        }
    }

    public static void logError(String message) {
        if (logLevel > 2) {
            StackTraceElement ste = new Throwable().getStackTrace()[1];
            if (ste != null) {
                Log.e("ERROR", "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]: "
                        + message);
            }
        }
    }

}
