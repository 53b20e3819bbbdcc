/*
 * Converts dp to pixels by density plus 0.5; 10 dp at density 3 gives 30.5.
 */
package com.duowan.bi.view;

import android.content.Context;

public class DpUtils {
    public static float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }
}
