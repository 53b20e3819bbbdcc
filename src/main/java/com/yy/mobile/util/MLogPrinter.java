/*
 * Adapts MLog to android.util.Printer so helpers such as LoggingStopWatch can send their lines to
 * the app log at info level.
 */
package com.yy.mobile.util;

import android.util.Printer;

import com.yy.mobile.util.log.MLog;

/**
 * Printer that writes each line to MLog at info level under its tag.
 */
public class MLogPrinter implements Printer {

    private final String tag;

    public MLogPrinter(String tag) {
        this.tag = tag;
    }

    @Override
    public void println(String x) {
        MLog.info(tag, "%s", x);
    }
}
