/*
 * A FrameLayout that reports each new size to one optional listener. onSizeChanged lets the
 * framework update first, then passes only the new width and height on. Setting a listener
 * replaces the previous one, and setting null stops the callbacks.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdjustFrameLayout extends FrameLayout {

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
        // The superclass runs first so the view's own state matches the new size before the
        // listener sees it.
        super.onSizeChanged(w, h, oldw, oldh);
        // No listener is set until setOnSizeChangedListener is called, so early layouts are simply
        // not reported.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }


    public interface OnSizeChangedListener {
        /**
         * callback when this layout's size changed.
         *
         * @param width  new width
         * @param height new height
         */
        void onSizeChanged2(int width, int height);
    }

}
