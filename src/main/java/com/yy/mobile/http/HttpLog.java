/*
 * Static logging helpers that send each message under one fixed tag to MLog at debug, info, error
 * or verbose level. Debug output is skipped when MLog's level is above debug. isDebug reads the
 * app's debuggable config flag.
 */
package com.yy.mobile.http;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class HttpLog {
    private static final String TAG = "HttpLog";

    private static boolean verboseLogEnable = false;

    public static void d(String msg, Object... args) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, msg, args);
        }
    }

    public static void e(String msg, Object... args) {
        MLog.error(TAG, msg, args);
    }

    /**
     * Any exception from String.format is caught, and the initial value is returned instead.
     */
    static String format(String s, Object... args) {
        String formatted = "";
        try {
            formatted = String.format(s, args);
        } catch (Exception e) {
        }
        return formatted;
    }

    public static void i(String msg, Object... args) {
        MLog.info(TAG, msg, args);
    }

    public static boolean isDebug() {
        return BasicConfig.getInstance().isDebuggable();
    }

    public static void setVerboseLogEnable(boolean enable) {
        verboseLogEnable = enable;
    }

    /**
     * With the verbose switch on, verbose messages go out at debug level so they show under a
     * debug threshold; otherwise they go out at verbose level.
     */
    public static void v(String msg, Object... args) {
        if (verboseLogEnable) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, msg, args);
            }
        } else if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, msg, args);
        }
    }

    public static void e(Throwable t, String msg, Object... args) {
        MLog.error(TAG, msg, t, args);
    }
}
