/*
 * Drives a tip popup's show animation: the animated view starts visible at zero scale, and the tip
 * view appears once the animation ends.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScaleAnimatorListener extends AnimatorListenerAdapter {

    TipPopupWindow popup;

    @Override
    public void onAnimationEnd(Animator animation) {
        popup.tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        popup.animatedView.setVisibility(View.VISIBLE);
        popup.animatedView.setScaleX(0f);
        popup.animatedView.setScaleY(0f);
    }
}
