/*
 * Image view that paints a pressed-state selector drawable over its own content. The selector is
 * loaded at construction, registered with this view as its callback, and then kept in step with
 * the view's drawable state, size and visibility. setPressRound swaps in a rounded-corner selector
 * in the same way. Any error thrown while drawing is logged instead of propagating.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;

public class PressedImageView extends ImageView {
    private static final String TAG = PressedImageView.class.getSimpleName();
    public Drawable mPressed;

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressedImageView(Context context) {
        super(context);
        init();
    }

    /**
     * The callback lets the selector ask this view to redraw itself, and the first setState
     * matches the selector to the view's current state.
     */
    private void init() {
        this.mPressed = getContext().getResources().getDrawable(R.drawable.pressedpecycle_pressed_selector);
        this.mPressed.setCallback(this);
        if (this.mPressed.isStateful()) {
            this.mPressed.setState(getDrawableState());
        }
    }

    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
            // Drawn after the view's own content so the overlay sits on top of the image.
            this.mPressed.draw(canvas);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.mPressed != null && this.mPressed.isStateful()) {
            this.mPressed.setState(getDrawableState());
        }
        invalidate();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay always spans the whole view.
        this.mPressed.setBounds(0, 0, w, h);
    }

    /**
     * Replaces the overlay with a rounded-corner selector, wired up and state-synced like the one
     * from init.
     */
    public void setPressRound() {
        this.mPressed = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
        this.mPressed.setCallback(this);
        if (this.mPressed.isStateful()) {
            this.mPressed.setState(getDrawableState());
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.mPressed != null) {
            // 0 is View.VISIBLE, so the overlay is shown only while the view is visible, and false
            // keeps its animations from restarting.
            this.mPressed.setVisible(visibility == 0, false);
        }
    }
}
