/*
 * When the observed animation ends, cancels each ObjectAnimator in its list, empties the list and
 * sets the view GONE.
 */
package com.bi.baseapi.shenqu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

final class AnimationHideListener implements Animator.AnimatorListener {
    /**
     * Both fields must be set before onAnimationEnd runs; any element that is not an
     * ObjectAnimator throws ClassCastException on the cast.
     */
    List animators;
    View view;

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (int i = 0; i < animators.size(); ++i) {
            ((ObjectAnimator) animators.get(i)).cancel();
        }
        animators.clear();
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
