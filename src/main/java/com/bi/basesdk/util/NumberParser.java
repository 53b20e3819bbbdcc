/*
 * Static text checks and number parsing that never throw: blank or malformed input gives 0 instead
 * of an exception. The alias methods all forward to one implementation, so a change to isEmpty,
 * isBlank or parseInt reaches every caller that uses one of the other names.
 */
package com.bi.basesdk.util;

/**
 * Null-safe string checks and number parsing that fall back to 0 on bad input.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Whitespace counts as blank here but not for isEmpty, so "  " gives true here and false
        // there.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseInt(String text) {
        if (isBlank(text)) {
            return 0;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42, while "99999999999" is out of int
            // range, throws NumberFormatException and gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int safeParseInt(String text) {
        return parseInt(text);
    }

    public static float parseFloat(String text) {
        if (isBlank(text)) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
