/*
 * Holds process-wide static helpers shared by callers: a stopwatch, two printers writing under the
 * RapidBoot tag to the Android log and to MLog, and a ticker named after the current process id.
 */
package com.yy.mobile.rapidboot;

import android.os.Process;
import android.util.Log;
import android.util.LogPrinter;
import android.util.Printer;

import com.yy.mobile.util.MLogPrinter;
import com.yy.mobile.util.StopWatch;
import com.yy.mobile.util.Ticker;

public class RapidBoot {

    public static final StopWatch sStopWatch = new StopWatch();
    public static final Printer sLogPrinter = new LogPrinter(Log.INFO, "RapidBoot");
    public static final Printer sMLogPrinter = new MLogPrinter("RapidBoot");

    public static final Ticker sTicker = new Ticker(String.valueOf(Process.myPid()));
}
