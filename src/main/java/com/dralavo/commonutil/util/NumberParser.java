/*
 * Parses a long from text, returning the default for null input or any parse failure; for example,
 * "12a" gives defaultValue.
 */
package com.dralavo.commonutil.util;

public class NumberParser {

    public static long parseLongOrDefault(String longText, long defaultValue) {
        try {
            return longText != null ? Long.parseLong(longText) : defaultValue;
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultValue;
        }
    }

}
