/*
 * Turns a millisecond epoch timestamp into a fixed-width HH:mm:ss.SSS time-of-day string, shifted
 * eight hours ahead of UTC. format drops whole days with a modulo, splits the rest into units with
 * TimeUnit, and pads each unit with leading zeros.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

import java.util.concurrent.TimeUnit;

public class YYLogDateFormat {
    private static final long MAX_HOUR_NUM = 24;
    private static final long MAX_MINUTE_NUM = 60;
    private static final long MAX_SECOND_NUM = 60;
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = ONE_SECOND * 60;
    private static final long ONE_HOUR = ONE_MINUTE * 60;
    private static final long ONE_DAY = ONE_HOUR * 24;
    private static final String MAIN_SPLITTER = ":";
    private static final String MINOR_SPLITTER = ".";
    /**
     * 12 chars is exactly the length of HH:mm:ss.SSS, so the builder never has to grow.
     */
    private static final int CAPACITY = 12;
    private static final String ZERO = "0";
    private static final String DOUBLE_ZERO = "00";
    private static final long DIFF_HOURS = 8;


    public YYLogDateFormat() {
    }

    public String format(long time) {
        // Example: time 3723045 gives hour (1+8)%24 = 9, minute 62%60 = 2, second 3723%60 = 3 and
        // millisecond 45, so the result is "09:02:03.045". A UTC hour of 20 wraps to (20+8)%24 =
        // 4.
        long curDayTime = time % ONE_DAY;
        //时间按东八区显示，所以小时需要+8
        long hour = (TimeUnit.MILLISECONDS.toHours(curDayTime) + DIFF_HOURS) % MAX_HOUR_NUM;
        long minute = TimeUnit.MILLISECONDS.toMinutes(curDayTime) % MAX_MINUTE_NUM;
        long second = TimeUnit.MILLISECONDS.toSeconds(curDayTime) % MAX_SECOND_NUM;
        long millisecond = curDayTime % ONE_SECOND;

        StringBuilder builder = new StringBuilder(CAPACITY);

        if (hour < 10) {
            builder.append(ZERO);
        }
        builder.append(hour);
        builder.append(MAIN_SPLITTER);

        if (minute < 10) {
            builder.append(ZERO);
        }
        builder.append(minute);
        builder.append(MAIN_SPLITTER);

        if (second < 10) {
            builder.append(ZERO);
        }
        builder.append(second);
        builder.append(MINOR_SPLITTER);

        // Milliseconds always take three digits: 5 gets "00" in front, 45 gets "0", and 345 gets
        // nothing.
        if (millisecond < 100) {
            if (millisecond < 10) {
                builder.append(DOUBLE_ZERO);
            } else {
                builder.append(ZERO);
            }
        }
        builder.append(millisecond);

        return builder.toString();
    }
}
