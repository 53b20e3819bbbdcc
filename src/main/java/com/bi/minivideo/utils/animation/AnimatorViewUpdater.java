/*
 * Forwards each animation frame to a PropertyUpdater: every update casts the animator's current
 * value to Float and passes it, with the stored view, to updater.
 */
package com.bi.minivideo.utils.animation;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

class AnimatorViewUpdater implements ValueAnimator.AnimatorUpdateListener {
    @NonNull ViewAnimatorCallbacks.PropertyUpdater updater;
    @NonNull View view;

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        updater.update(view, (Float) animation.getAnimatedValue());
    }
}
