/*
 * Converts between dp and pixels and reads the screen size from the display metrics of the
 * Resources of RuntimeContext's context. The four dp-to-px entry points delegate to dpToPixels,
 * and convertPxToDp delegates to pxToDp, so rounding is the same whichever name a caller uses.
 */
package com.dralavo.commonutil.util;

import android.content.res.Resources;

import com.dralavo.commonutil.system.RuntimeContext;

public class DensityUtil2 {

    /**
     * 将dp值转化为px值
     *
     * @param dp dp值
     * @return px值
     */
    public static int dp2px(float dp) {
        return dpToPixels(dp);
    }

    public static int dip2px(float dp) {
        return dpToPixels(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPixels(dp);
    }

    public static int dpToPx(float dp) {
        return dpToPixels(dp);
    }

    public static int convertPxToDp(float px) {
        return pxToDp(px);
    }

    /**
     * 将dp值转化为px值
     *
     * @param dp dp值
     * @return px值
     */
    public static int dpToPixels(float dp) {
        final float density = getResources3().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round positive results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 将px值转化为dp值
     *
     * @param px px值
     * @return dp值
     */
    public static int pxToDp(float px) {
        final float density = getResources3().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 100px at density 3 gives 33.33 + 0.5, which casts to
        // 33.
        return (int) (px / density + 0.5f);
    }

    public static int getScreenHeight() {
        return getResources3().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getResources3().getDisplayMetrics().widthPixels;
    }

    /**
     * Looked up on every call, so RuntimeContext must already hold a context whenever any
     * conversion or screen query runs.
     */
    private static Resources getResources3() {
        return RuntimeContext.getContext().getResources();
    }

}
