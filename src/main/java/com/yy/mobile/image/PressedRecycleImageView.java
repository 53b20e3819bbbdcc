/*
 * Recycling image view with the same pressed-selector overlay as the plain pressed image view, so
 * loader, gif and detach handling still apply beneath it. The selector is created in every
 * constructor, follows the view's drawable state, is resized with the view and is hidden along
 * with it. Drawing failures from either layer are caught and logged.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;

public class PressedRecycleImageView extends RecycleImageView {
    private static final String TAG = "PressedRecycleImageView";
    public Drawable mPressed;

    public PressedRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressedRecycleImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Registering this view as the callback lets the selector trigger redraws, and the initial
     * setState copies the view's current state into it.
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
            // Painted after the base draw so the press highlight covers the loaded image.
            this.mPressed.draw(canvas);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.mPressed != null && this.mPressed.isStateful()) {
            // Keeps the highlight in sync with pressed and focused changes, and the invalidate
            // makes the change show up.
            this.mPressed.setState(getDrawableState());
        }
        invalidate();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay's bounds follow each size change so it fills the view.
        this.mPressed.setBounds(0, 0, w, h);
    }

    public void setPressRound() {
        // Swaps in the rounded-corner selector, with the same callback and state setup as init.
        this.mPressed = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
        this.mPressed.setCallback(this);
        if (this.mPressed.isStateful()) {
            this.mPressed.setState(getDrawableState());
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.mPressed != null) {
            // The overlay is visible only when the view is VISIBLE (0), and its animations are not
            // restarted.
            this.mPressed.setVisible(visibility == 0, false);
        }
    }
}
