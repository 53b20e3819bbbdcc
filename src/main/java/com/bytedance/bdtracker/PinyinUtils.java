/*
 * Runs text through one lazily built ICU transliterator and then removes every space, including
 * spaces that were in the input. Null or empty text gives an empty string.
 */
package com.bytedance.bdtracker;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin (lower case, no tone marks); other characters stay.
 */
public final class PinyinUtils {
    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    /**
     * Being synchronized guards both the lazy creation and each use of the shared transliterator.
     */
    public static synchronized String convert(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
