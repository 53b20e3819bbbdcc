/*
 * A plain View that reports each size change to one registered listener as a Resolution of the new
 * width and height. onSizeChanged runs when layout assigns a new size, so the listener fires on
 * the first layout and again on each resize; a listener set after that first layout does not hear
 * of it.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.camera.Resolution;

public class PanelView extends View {

    private OnSizeChangeListener sizeListener;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            // A new Resolution is made for each change, holding the new width and height only; the
            // old size is not passed on.
            sizeListener.onSizeChanged(new Resolution(w, h));
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public interface OnSizeChangeListener{
        void onSizeChanged(Resolution size);
    }
}
