/*
 * Shrinks a touched view slightly on press and restores full size on release or cancel, without
 * consuming the touch.
 */
package com.duowan.bi.view;

import android.view.MotionEvent;
import android.view.View;

public class ScaleTouchListener implements View.OnTouchListener {

    /**
     * Set on first press to 5 dp in pixels. It is static, so all instances share it; a negative
     * value means it has not been computed yet.
     */
    private static float pressScale = -1;

    private void resetScale(View v) {
        v.setScaleX(1);
        v.setScaleY(1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Zero-sized views are left unscaled.
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    if (pressScale < 0) {
                        pressScale = 5 * v.getResources().getDisplayMetrics().density;
                    }
                    // Example: density 3 gives 15 px, so a 300x150 view scales to 1 - 15/300 =
                    // 0.95 on both axes.
                    float scaleSize = Math.max(v.getWidth(), v.getHeight());
                    v.setScaleX(1 - pressScale / scaleSize);
                    v.setScaleY(1 - pressScale / scaleSize);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetScale(v);
                break;
        }
        // Returns false so the view's own click handling still runs.
        return false;
    }

}
