/*
 * A touch listener giving pressed feedback through the view's alpha. Any view can share one
 * instance, since it holds no state.
 */
package com.yy.bi.videoeditor.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed and restores it when the touch ends; the touch is not consumed,
 * so clicks still work.
 */
public class TouchFeedbackListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view's own handling, so its click listener still
        // fires on ACTION_UP.
        return false;
    }
}
