/*
 * Lenient integer parsing where each method has its own fallback. parseInt defers to NumberParser
 * and gives 0, toInt returns the caller's default, and toIntArray splits on commas and keeps only
 * the parts that parse.
 */
package com.bi.basesdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbers from the texts that arrive in intents and server data.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    /** The number in text, or 0 when there is none. */
    public static int parseInt(String text) {
        return NumberParser.parseInt(text);
    }

    /** The number in text, or defaultValue when there is none. */
    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Blank text gets this far and fails to parse, so "  " gives defaultValue, not the 0
            // that parseInt would give.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The numbers of a comma separated text ("12,34" gives {12, 34}), skipping parts that are not
     * numbers; null when the text holds none.
     */
    public static int[] toIntArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        // Empty parts also fail and are dropped, so "1,,x,3" gives {1, 3}.
        for (String part : text.split(",")) {
            try {
                values.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
                // not a number: left out
            }
        }
        if (values.isEmpty()) {
            return null;
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
