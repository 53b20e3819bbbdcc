/*
 * FrameLayout that logs each size change and, after the superclass has handled it, passes the new
 * width and height to one optional listener.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class AdjustFrameLayout extends FrameLayout {
    public interface OnSizeChangedListener {
        public void onSizeChange(int w, int h);
    }

    /**
     * Single listener slot; setting a new one replaces the old one, and null stops the callbacks.
     */
    private OnSizeChangedListener sizeChangedListener;

    public AdjustFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLog.info("AdjustFrameLayout", "onSizeChanged w:%d h:%d oldw:%d oldh:%d", w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
        // The old dimensions are only logged; the listener gets just the new size.
        if(sizeChangedListener != null) {
            sizeChangedListener.onSizeChange(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }
}
