/*
 * Wraps one YYLogDateFormat and turns a millisecond timestamp into its time-of-day string.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

public class DateFormater {
    private final YYLogDateFormat mDateFormat = new YYLogDateFormat();

    public DateFormater() {
    }

    public String getDateAndTime(long time) {
        return mDateFormat.format(time);
    }
}
