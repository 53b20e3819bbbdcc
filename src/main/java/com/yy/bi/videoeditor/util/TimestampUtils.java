/*
 * Formats the current local time as a compact date, a dash and a time to the second, building a
 * new formatter on each call.
 */
package com.yy.bi.videoeditor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimestampUtils {

    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
    }
}
