/*
 * Holds only the AnimationCallback interface; the private constructor keeps the class from being
 * created.
 */
package com.bytedance.bdtracker;

import android.animation.Animator;

/**
 * Animation callbacks; AnimatorCallbackAdapter passes an Animator's events on to one.
 */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    /**
     * Implementers get every event along with the Animator that raised it.
     */
    public interface AnimationCallback {
        void onStart(Animator animator);

        void onEnd(Animator animator);

        void onCancel(Animator animator);

        void onRepeat(Animator animator);
    }
}
