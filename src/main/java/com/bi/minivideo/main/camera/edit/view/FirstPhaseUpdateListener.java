/*
 * An update listener for a progress animator that copies each animated integer into a
 * SmoothProgressBar and its percent label. On each frame it checks the bar's state first: error
 * cancels the animator and resets the bar, and finished cancels it and hands over to
 * requestFinish. Both fields must be set before the animator starts, and the animator must produce
 * Integer values.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.animation.ValueAnimator;

import com.yy.mobile.util.log.MLog;

class FirstPhaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    SmoothProgressBar progressBar;
    ValueAnimator animator;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (progressBar.isError()) {
            MLog.debug("SmoothProgressBar", "zzzzz first error");
            animator.cancel();
            progressBar.reset();
            return;
        }

        if (progressBar.isFinished()) {
            MLog.debug("SmoothProgressBar", "zzzzz first finish");
            animator.cancel();
            progressBar.requestFinish();
            return;
        }

        Integer value = (Integer) animator.getAnimatedValue();
        progressBar.setProgress(value);
        // The label is built from getProgress after the update, so it shows the value the bar
        // actually holds.
        progressBar.textView.setText(progressBar.getProgress() + "%");
    }
}
