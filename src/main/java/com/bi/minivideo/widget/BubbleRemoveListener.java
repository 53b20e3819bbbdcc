/*
 * Removes a bubble image from its BubbleView and drops the animator from the view's animators once
 * the animation ends or is cancelled.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class BubbleRemoveListener extends AnimatorListenerAdapter {

    BubbleView bubbleView;
    ImageView imageView;

    @Override
    public void onAnimationEnd(Animator animation) {
        bubbleView.removeView(imageView);
        bubbleView.animators.remove(animation);
    }

    /**
     * A cancel repeats the end cleanup.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        bubbleView.removeView(imageView);
        bubbleView.animators.remove(animation);
    }
}
