/*
 * Two families of methods. The no-context methods read the system resources' metrics, and the
 * context methods read that context's metrics. Every dp conversion ends in DensityUtils2.dpToPx,
 * so all of them share the same nearest-pixel rounding.
 */
package com.duowan.bi.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size in pixels and dp to pixel conversion (the callers use several names for it: dip2px,
 * dpToPx, dp2px, dipToPx, dpToPxGlobal), from the device's display metrics or a given context's.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        // System resources ignore the app's own configuration, so these values may differ from the
        // context-based versions.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth(Context context) {
        // Delegates to getScreenWidth(context); no separate window measurement is made.
        return getScreenWidth(context);
    }

    public static int dip2px(Context context, float dp) {
        // For example, 16 dp at density 2 is 32 + 0.5, which gives 32 px.
        return DensityUtils2.dpToPx(dp, context.getResources().getDisplayMetrics());
    }

    public static int dip2px(float dp) {
        return DensityUtils2.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Uses the same system metrics as dip2px(float).
     */
    public static int dpToPxGlobal(float dp) {
        return dip2px(dp);
    }
}
