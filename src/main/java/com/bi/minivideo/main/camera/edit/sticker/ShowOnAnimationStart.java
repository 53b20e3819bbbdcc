/*
 * Animator listener that makes the sticker fragment's container visible as soon as the show
 * animation starts, so the animated view is on screen for its whole run.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the fragment container when the animation starts.
 */
class ShowOnAnimationStart extends AnimatorListenerAdapter {
    final StickerEffectAddingFragment fragment;
    ShowOnAnimationStart(StickerEffectAddingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.container.setVisibility(View.VISIBLE);
    }
}
