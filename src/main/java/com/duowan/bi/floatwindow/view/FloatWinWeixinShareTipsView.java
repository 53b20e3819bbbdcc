/*
 * Yellow text banner that appears on show and hides itself after a delay, 2000 ms by default.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FloatWinWeixinShareTipsView extends TextView {
    private int delay = 2000;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    public FloatWinWeixinShareTipsView(Context context) {
        this(context, null);
    }

    public void show(){
        // Dropping the pending hide first makes repeated calls restart the timer, instead of
        // hiding early because of an older post.
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, delay);
    }

    /**
     * Takes effect on the next show call; a hide that is already posted keeps its old delay.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public FloatWinWeixinShareTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffffe62b);
        setTextSize(14);
        setTextColor(0xff262626);
        setGravity(Gravity.CENTER);
        setText("在微信输入框粘贴发送");
        setClickable(true);
    }
}
