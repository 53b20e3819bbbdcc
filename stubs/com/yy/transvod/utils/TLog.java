package com.yy.transvod.utils;

import android.util.Log;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the player log. Lines below the set level are dropped; the others
 * go to the registered logger, or to android.util.Log when none is registered.
 * It plays nothing.
 */
public class TLog {
    public interface Logger {
        void log(int priority, String tag, String msg);
    }

    private static volatile int level = Log.INFO;
    private static volatile Logger logger;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void registerLogger(Logger newLogger) {
        logger = newLogger;
    }

    private static void out(int priority, Object who, String msg) {
        if (priority < level) {
            return;
        }
        String tag = who == null ? "transvod"
                : who instanceof String ? (String) who : who.getClass().getSimpleName();
        Logger l = logger;
        if (l != null) {
            l.log(priority, tag, msg);
        } else {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void info(Object who, String msg) {
        out(Log.INFO, who, msg);
    }

    public static void warn(Object who, String msg) {
        out(Log.WARN, who, msg);
    }

    public static void error(Object who, String msg) {
        out(Log.ERROR, who, msg);
    }
}
