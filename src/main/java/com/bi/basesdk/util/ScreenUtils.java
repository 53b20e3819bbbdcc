/*
 * Reads pixel sizes and converts dp through the display metrics the context has at the moment of
 * the call. The results therefore follow the configuration in effect, such as orientation.
 */
package com.bi.basesdk.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size in pixels and dp to pixel conversion from a context's display metrics; the callers
 * name the conversion dip2px, dpToPx and dp2px.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dip2px(float dp, Context context) {
        // Multiplies by the display density without rounding, so at density 2, 16 dp gives 32.0
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(float dp, Context context) {
        return dip2px(dp, context);
    }

    public static float dp2px(float dp, Context context) {
        return dip2px(dp, context);
    }
}
