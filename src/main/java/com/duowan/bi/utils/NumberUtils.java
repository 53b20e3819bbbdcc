/*
 * Static formatters. toWanString and toKString share oneDecimal, which cuts a value to one decimal
 * and drops a trailing ".0".
 */
package com.duowan.bi.utils;

import java.util.Locale;

/**
 * Counts as short display text: capCount caps a badge count ("999+" for max 1000), toWanString and
 * formatCount write ten-thousands as "1.2万", toKString writes thousands as "1.2k".
 */
public class NumberUtils {

    public static String capCount(int count, int max) {
        // A count at or above max shows max - 1 with a plus: capCount(1500, 1000) gives "999+" and
        // capCount(999, 1000) gives "999".
        return count < max ? String.valueOf(count) : (max - 1) + "+";
    }

    public static String toWanString(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // For example, 12,345 becomes 1.2345 and then "1.2万", and 20,000 becomes "2万" once the
        // ".0" is removed.
        return oneDecimal(count / 10000.0) + "万";
    }

    public static String formatCount(long count) {
        return toWanString(count);
    }

    public static String toKString(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        return oneDecimal(count / 1000.0) + "k";
    }

    private static String oneDecimal(double value) {
        // floor truncates instead of rounding, so 1.99 shows as "1.9". The US locale keeps a dot
        // as the decimal separator on every device.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
