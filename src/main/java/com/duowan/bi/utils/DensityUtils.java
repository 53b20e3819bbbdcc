/*
 * Static helpers that read the given context's display metrics on every call. All the alias
 * methods delegate to dpToPx, so the rounding is defined in one place.
 */
package com.duowan.bi.utils;

import android.content.Context;

/**
 * dp to pixel conversion with a context's display metrics (the callers use several names for it:
 * dpToPx, dipToPx, dip2px, dp2px) and the screen size in pixels.
 */
public class DensityUtils {

    public static int dpToPx(Context context, double dp) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px. A negative value truncates toward zero
        // instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dipToPx(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, double dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Read from the context's current configuration, so width and height swap when the
        // orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The y of the screen's bottom edge in pixels, that is the screen height. */
    public static int getFootHeight(Context context) {
        return getScreenHeight(context);
    }
}
