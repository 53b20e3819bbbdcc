/*
 * Converts dp to pixels by multiplying by the display density and adding 0.5 before truncating, so
 * 10 dp at density 2.75 gives 28.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * Converts dp to pixels for the given context's display density.
 */
public final class DimensUtils {

    private DimensUtils() {
    }

    public static int dip2pixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
