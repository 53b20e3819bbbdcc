/*
 * Gives UI code dp-to-pixel conversion by passing straight to DimenConverter.dip2px, so both
 * always return the same value.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

import com.yy.mobile.util.DimenConverter;

/**
 * Density conversion for UI code.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp to whole pixels for the context's screen density. */
    public static int dip2px(Context context, float dp) {
        return DimenConverter.dip2px(context, dp);
    }
}
