/*
 * Maps any index to one of eight placeholder background colour resource IDs, cycling through them.
 */
package com.bi.baseui.utils;

import com.bi.baseui.R;

import org.jetbrains.annotations.NotNull;

/**
 * Colors used for placeholder backgrounds.
 */
public final class PlaceholderColors {
    public static final PlaceholderColors INSTANCE = new PlaceholderColors();

    @NotNull
    private static final int[] placeholderColors = new int[]{
            R.color.placeholderBg1,
            R.color.placeholderBg2,
            R.color.placeholderBg3,
            R.color.placeholderBg4,
            R.color.placeholderBg5,
            R.color.placeholderBg6,
            R.color.placeholderBg7,
            R.color.placeholderBg8
    };

    private PlaceholderColors(){}

    public final int getColor(int index) {
        // The index wraps with modulo, so for example index 10 gives 2, which is placeholderBg3. A
        // negative index yields a negative remainder and an out-of-bounds access.
        return placeholderColors[index % placeholderColors.length];
    }
}
