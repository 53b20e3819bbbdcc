/*
 * A RelativeLayout that tells one registered listener whenever an ACTION_UP passes through it. The
 * listener runs before the children see the event, and the event is neither consumed nor changed.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dralavo.commonutil.util.LogUtil;

/**
 * 继承RelativeLayout，监听屏幕触摸事件
 */
public class MaterialEditRootLayout extends RelativeLayout {
    private OnTouchUpListener touchUpListener;

    public MaterialEditRootLayout(Context context) {
        this(context, null);
    }

    public MaterialEditRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the final finger lift matches. A secondary pointer going up yields a different
        // action value and is not reported.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.logDebug("MotionEvent.ACTION_UP");
            if (touchUpListener != null) {
                touchUpListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Replaces any earlier listener. Passing null turns notification off.
     */
    public void setObservableCallback(OnTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public interface OnTouchUpListener {
        void onTouchUp();
    }

}
