package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Time helpers.
 */
public class TimeUtils {

    /** Minutes, for converting to other units (e.g. MINUTES.toMillis(1)). */
    public static final TimeUnit MINUTES = TimeUnit.MINUTES;


    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+08:00");

    /** Now, in seconds. */
    public static long curSec() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Now, in milliseconds, shifted so that formatting it as UTC shows the Beijing wall-clock time.
     */
    public static long getBeijingTime() {
        long now = System.currentTimeMillis();
        return now + BEIJING.getOffset(now) - TimeZone.getDefault().getOffset(now);
    }

    public static String getFormatTimeString(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
