/*
 * Forwards each Android Animator lifecycle event to the matching method of an
 * AnimationHelper.AnimationCallback, passing null instead of the animator.
 */
package com.bytedance.bdtracker;

import android.animation.Animator;

class AnimatorCallbackAdapter implements Animator.AnimatorListener {

        /**
         * Must be assigned before the animator fires any event, because every handler calls it
         * directly.
         */
        AnimationHelper.AnimationCallback callback;

        @Override
        public void onAnimationStart(Animator animation) {
            callback.onStart(null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            callback.onEnd(null);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            callback.onCancel(null);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            callback.onRepeat(null);
        }
    }
