/*
 * Every method turns the tag into a string with tagOf and passes the message straight to the KLog
 * method of similar name.
 */
package com.bytedance.bdtracker;

import tv.athena.klog.api.KLog;

/**
 * The media modules' logger. The tag is a String or the calling object (then its class name is the tag);
 * everything is written through KLog. logError writes an error line, as error does.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * null becomes "Logger", a String is used as it is, and any other object gives its class's
     * simple name. For example, passing an InputComponentBuilder instance tags the line
     * "InputComponentBuilder".
     */
    private static String tagOf(Object tag) {
        if (tag == null) {
            return "Logger";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }

    public static void d(Object tag, String msg) {
        KLog.d(tagOf(tag), msg);
    }

    public static void debug(Object tag, String msg) {
        KLog.debug(tagOf(tag), msg);
    }

    public static void info(Object tag, String msg) {
        KLog.info(tagOf(tag), msg);
    }

    public static void log(Object tag, String msg) {
        KLog.log(tagOf(tag), msg);
    }

    public static void logError(Object tag, String msg) {
        KLog.error(tagOf(tag), msg);
    }

    public static void error(Object tag, String msg) {
        KLog.error(tagOf(tag), msg);
    }
}
