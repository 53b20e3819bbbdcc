/*
 * Forwards a log entry to the Android system log, picking the Log method from a level string and
 * formatting the message with Utils.createMessage.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import com.yy.mobile.util.log.logger.Utils;

public class AndroidPrinter {

    public static void log(String logLeve, String tag, final Throwable t, final String format, final Object... args) {
        // Levels are matched with ==, so only the same string instance matches; any other level
        // writes nothing.
        if (logLeve == "D/:") {
            Log.d(tag, Utils.createMessage(format, args), t);
        } else if (logLeve == "V/:") {
            Log.v(tag, Utils.createMessage(format, args), t);
        } else if (logLeve == "I/:") {
            Log.i(tag, Utils.createMessage(format, args), t);
        } else if (logLeve == "W/:") {
            Log.w(tag, Utils.createMessage(format, args), t);
        } else if (logLeve == "E/:") {
            Log.e(tag, Utils.createMessage(format, args), t);
        }
    }
}
