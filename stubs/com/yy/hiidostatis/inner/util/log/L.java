package com.yy.hiidostatis.inner.util.log;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.StatisLogWriter;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here. It keeps
 * values in memory and reports nothing to any server. Debug lines (verbose, info, brief) show only
 * while the log is on; warnings, errors and the *On forms always show. Every shown line also goes
 * to the writer set through setLogSetting.
 */
public class L {
    private static final String TAG = "hiido";
    private static volatile boolean logOn = false;
    private static volatile StatisLogWriter writer;

    private static String format(Object who, String fmt, Object... args) {
        String msg;
        try {
            msg = args == null || args.length == 0 ? fmt : String.format(fmt, args);
        } catch (RuntimeException e) {
            msg = fmt;
        }
        if (who == null) {
            return msg;
        }
        // Anonymous classes have no simple name; the class they sit in names them.
        Class<?> k = who.getClass();
        while (k.getSimpleName().isEmpty() && k.getEnclosingClass() != null) {
            k = k.getEnclosingClass();
        }
        return k.getSimpleName() + ": " + msg;
    }

    private static void out(int priority, Object who, String fmt, Object... args) {
        String msg = format(who, fmt, args);
        Log.println(priority, TAG, msg);
        StatisLogWriter w = writer;
        if (w != null) {
            w.write(priority, msg);
        }
    }

    public static void setLogOn(boolean on) {
        logOn = on;
    }

    public static boolean isLogOn() {
        return logOn;
    }

    public static void setLogSetting(StatisLogWriter logWriter) {
        writer = logWriter;
    }

    /** Nothing to read from the context: the stand-in keeps its log settings in memory. */
    public static void initLogConfig(Context context) {
    }

    public static void warn(Object who, String fmt, Object... args) {
        out(Log.WARN, who, fmt, args);
    }

    public static void error(Object who, String fmt, Object... args) {
        out(Log.ERROR, who, fmt, args);
    }

    public static void info(Object who, String fmt, Object... args) {
        if (logOn) {
            out(Log.INFO, who, fmt, args);
        }
    }

    public static void verbose(Object who, String fmt, Object... args) {
        if (logOn) {
            out(Log.VERBOSE, who, fmt, args);
        }
    }

    public static void brief(String fmt, Object... args) {
        if (logOn) {
            out(Log.INFO, null, fmt, args);
        }
    }

    public static void infoOn(Object who, String fmt, Object... args) {
        out(Log.INFO, who, fmt, args);
    }

    public static void warnOn(Object who, String fmt, Object... args) {
        out(Log.WARN, who, fmt, args);
    }

    public static void errorOn(Object who, String fmt, Object... args) {
        out(Log.ERROR, who, fmt, args);
    }
}
