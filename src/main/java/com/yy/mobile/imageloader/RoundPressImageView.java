/*
 * Adds a pressed-state overlay on top of the rounded image. init loads a selector drawable, and
 * drawableStateChanged, onSizeChanged and setVisibility keep its state, bounds and visibility in
 * step with the view. draw paints the overlay after RoundImageView has restored its layer, so the
 * corner erasing does not apply to it. Any Throwable thrown while drawing is logged rather than
 * passed on.
 */
package com.yy.mobile.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;

public class RoundPressImageView extends RoundImageView {
    private static final String TAG = "RoundPressImageView";
    public Drawable mPressed;

    public RoundPressImageView(Context context) {
        super(context);
        init();
    }

    public RoundPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundPressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPressed = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
        // The callback lets the drawable ask this view to redraw when it changes, and copying the
        // current state makes the overlay match the view from its first draw.
        mPressed.setCallback(this);
        if (mPressed.isStateful()) {
            mPressed.setState(getDrawableState());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            mPressed.draw(canvas);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // mPressed stays null until init runs after the super constructors, so this guard covers
        // any state change before then.
        if (mPressed != null) {
            if (mPressed.isStateful()) {
                mPressed.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A drawable's bounds start empty, so the overlay draws nothing until the first size
        // change gives it the full view area.
        mPressed.setBounds(0, 0, w, h);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        if (mPressed != null) {
            // The overlay is visible only while the view is VISIBLE; passing false does not
            // restart any animation it has.
            mPressed.setVisible(v == View.VISIBLE, false);
        }
    }

    @Override
    public boolean closeAutoRecycleDrawables() {
        return true;
    }
}
