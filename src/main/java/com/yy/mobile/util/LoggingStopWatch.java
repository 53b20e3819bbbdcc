/*
 * Adds a labelled lap to StopWatch. Once setPrinter has supplied a Printer, such as MLogPrinter,
 * it prints the tag, label, lap time and elapsed total; without a printer the lap is still taken
 * and returned.
 */
package com.yy.mobile.util;

import android.util.Printer;

/**
 * StopWatch that prints each lap with its label to the given printer.
 */
public class LoggingStopWatch extends StopWatch {

    private Printer mPrinter;

    public LoggingStopWatch(String tag) {
        super(tag);
    }

    public void setPrinter(Printer printer) {
        mPrinter = printer;
    }

    /** Prints "tag label: lap ms (total ms)" and returns the lap time. */
    public long lap(String label) {
        long lap = lap();
        if (mPrinter != null) {
            mPrinter.println(tag + " " + label + ": " + lap + " ms (" + getElapsedTime() + " ms)");
        }
        return lap;
    }
}
