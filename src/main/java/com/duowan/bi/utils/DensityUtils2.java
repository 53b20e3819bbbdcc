/*
 * Float dp to pixel conversion. The one-argument forms use the system resources' metrics and need
 * no context.
 */
package com.duowan.bi.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion, rounded to the nearest pixel, with the device's display metrics or the
 * metrics that the caller passes.
 */
public class DensityUtils2 {

    public static int dpToPx(float dp) {
        return dpToPx(dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // For example, 8 dp at density 1.5 is 12 + 0.5, which gives 12 px, and 3 dp at 1.5 is 4.5
        // + 0.5, which gives 5 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp, DisplayMetrics metrics) {
        return dpToPx(dp, metrics);
    }
}
