/*
 * Formats one log entry as a single line: the time of day, the level, the thread name followed
 * directly by the tag, a colon, the message built from msg and args, and a newline. A throwable
 * adds its stack trace on a further line. The line is built in one StringBuilder that every call
 * reuses, and the builder is emptied after toString.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

import android.util.Log;

import com.yy.mobile.util.log.logger.Utils;

public class GeneralTransformation implements ILogTransformation {
    private DateFormater mDataFormat;
    private StringBuilder mStringBuilder = new StringBuilder();
    private static final String PID = String.valueOf(android.os.Process.myPid()) + "-";

    public GeneralTransformation() {
        this(null);
    }

    public GeneralTransformation(DateFormater dataFormat) {
        // A null formatter falls back to a new DateFormater, so mDataFormat is set after either
        // constructor.
        if (dataFormat == null) {
            this.mDataFormat = new DateFormater();
        }else {
            this.mDataFormat = dataFormat;
        }
    }

    @Override
    public String log(String threadName,long timeMillis, String level, String tag, Throwable tr, String msg, Object... args) {
        if (mDataFormat == null) return "";
        mStringBuilder
                .append(mDataFormat.getDateAndTime(timeMillis)).append(" ")
                .append(level).append(" ")
                .append(threadName).append(tag).append(": ")
                .append(Utils.createMessage(msg, args)).append('\n');
        if(tr != null) {
            mStringBuilder.append(" Exception occurs at ").append(Log.getStackTraceString(tr)).append('\n');
        }

        String retVal = mStringBuilder.toString();
        // Clearing with delete keeps the builder's capacity for the next call.
        mStringBuilder.delete(0,mStringBuilder.length());
        return retVal;
    }

}
