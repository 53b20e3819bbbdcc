/*
 * Static logging front that forwards error, info and debug calls, with or without a cause, to one
 * shared IVELog set through setLogger. Until a logger is set, or after it is set to null, every
 * call is dropped without error.
 */
package com.yy.bi.videoeditor;

import com.yy.bi.videoeditor.report.IVELog;

public class VELogger {

    private static IVELog logger;

    public static void setLogger(IVELog logger) {
        VELogger.logger = logger;
    }

    public static void error(String tag, String msgFormat, Object... args) {
        if (logger != null) logger.e(tag, msgFormat, args);
    }

    public static void info(String tag, String msgFormat, Object... args) {
        if (logger != null) logger.i(tag, msgFormat, args);
    }

    public static void debug(String tag, String msgFormat, Object... args) {
        if (logger != null) logger.d(tag, msgFormat, args);
    }

    public static void errorWithCause(String tag, Throwable cause, String msgFormat, Object... args) {
        if (logger != null) logger.e(tag, cause, msgFormat, args);
    }
}
