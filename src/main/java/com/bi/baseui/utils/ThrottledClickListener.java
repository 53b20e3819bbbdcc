/*
 * Passes a click to onSingleClick only when more than 800 ms have passed since the last accepted
 * click; otherwise the click goes to onRapidClick.
 */
package com.bi.baseui.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * 单次点击毫秒限制
     */
    private static final long SINGLE_CLICK_DURATION = 800;

    /**
     * 上次点击时间
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        // Rapid clicks do not reset the timer. Clicks at 1000, 1500 and 1900 ms run single, rapid
        // and single in turn.
        if (curClickTime - lastClickTime > SINGLE_CLICK_DURATION) {
            onSingleClick(v);
            lastClickTime = curClickTime;
        } else {
            onRapidClick();
        }
    }

    protected void onSingleClick(View v) {
    }

    protected void onRapidClick() {
    }
}
