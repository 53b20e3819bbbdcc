/*
 * Reads and writes a view's layout size and margins through its LayoutParams. Changes are
 * reapplied with setLayoutParams so that they trigger a new layout pass.
 */
package com.bi.minivideo.utils;

import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

/**
 * view大小工具类
 *
 */
public class ViewSizeUtils {

    /**
     * 获取view高度
     *
     * @param view 指定view
     */
    public static int getViewHeight(View view){
        // Returns the requested layout height, not the measured one, so the result may be
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        return view.getLayoutParams().height;
    }

    /***
     * 设置view的宽度和高度
     *
     * @param view
     * 指定view
     * @param width
     * 期望的宽度
     * @param height
     * 期望的高度
     */
    public static void setViewSize(View view, float width, float height) {
        MLog.debug("ViewSizeUtils", "view %s, width = %s, height = %s", view, width, height);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Float sizes are truncated toward zero, so 100.9 becomes 100.
        lp.width = (int) width;
        lp.height = (int) height;
        view.setLayoutParams(lp);
    }

    /**
     * 设置view的边距
     */
    public static <T> void setViewMargins(View view, int left, int top, int right, int bottom) {
        // The cast throws ClassCastException when the parent supplies plain LayoutParams without
        // margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);

        view.setLayoutParams(lp);
    }

}
