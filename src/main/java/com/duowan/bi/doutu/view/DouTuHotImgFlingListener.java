/*
 * Closes the hot-image action popup when a fling stays nearly vertical: its pointer rises less
 * than 150 px and drifts at most 50 px sideways.
 */
package com.duowan.bi.doutu.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DouTuHotImgFlingListener extends GestureDetector.SimpleOnGestureListener {

    private DouTuHotImgActionPop actionPop;

    public DouTuHotImgFlingListener(DouTuHotImgActionPop pop) {
        actionPop = pop;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Start y 400 and end y 300 give 100, under 150, so the exit runs; an x drift of 60 px
        // blocks it.
        if (e1.getY() - e2.getY() < 150 && Math.abs(e1.getX() - e2.getX()) <= 50) {
            if (actionPop != null) {
                actionPop.startExitAnimation();
            }
        }
        return true;
    }

}
