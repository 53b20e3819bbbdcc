package com.duowan.bi.utils;

import android.content.Context;

/**
 * Status bar measures.
 */
public class StatusBarUtils {

    /** The system status bar's height in pixels, or 0 when the system does not tell it. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
