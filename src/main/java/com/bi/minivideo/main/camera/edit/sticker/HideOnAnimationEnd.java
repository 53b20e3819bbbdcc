/*
 * Animator listener that, once a hide animation finishes, tells the sticker fragment's listener
 * which effect fragment was hidden and then makes the container invisible.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;

/**
 * Notifies the listener and hides the fragment container when the animation ends.
 */
class HideOnAnimationEnd extends AnimatorListenerAdapter {
    final EffectAddingBaseFragment effectFragment;
    final StickerEffectAddingFragment stickerFragment;

    HideOnAnimationEnd(StickerEffectAddingFragment fragment, EffectAddingBaseFragment effectFragment) {
        this.stickerFragment = fragment;
        this.effectFragment = effectFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The fragment's listener is dereferenced without a check, so it must be set before the
        // animation ends.
        stickerFragment.listener.onFragmentHidden(effectFragment);
        stickerFragment.container.setVisibility(View.INVISIBLE);
    }
}
