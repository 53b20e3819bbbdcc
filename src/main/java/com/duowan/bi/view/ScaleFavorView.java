/*
 * Image view that shows a favored or unfavored background and plays a 300 ms scale pulse, 1 to 1.5
 * to 1 on both axes. Both resource ids must be set before setFavor or either bounce is called,
 * since each one looks them up. bounceAndRefresh shows the favored image at once and, when the
 * pulse ends, the image matching favored. bounceToUnFavor keeps the current image during the pulse
 * and shows the unfavored one at the end. The animating flag makes a bounce requested during a
 * running pulse do nothing.
 */
package com.duowan.bi.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleFavorView extends ImageView {
    private boolean animating = false;
    private AnimatorSet animatorSet;
    private int favorResId;
    private int unFavorResId;
    /**
     * Only setFavor changes this value; neither bounce method updates it.
     */
    private boolean favored = false;

    public ScaleFavorView(Context context) {
        this(context, null);
    }

    public ScaleFavorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFavor(boolean favor) {
        this.favored = favor;
        setBackgroundDrawable(getResources().getDrawable(favor ? favorResId : unFavorResId));
    }

    public void setFavorResId(int resId) {
        this.favorResId = resId;
    }

    public void setUnFavorResId(int resId) {
        this.unFavorResId = resId;
    }

    public ScaleFavorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bounceToUnFavor() {
        // A call made while a pulse is running is ignored rather than restarting it.
        if (animating) return;
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        this.clearAnimation();
        ObjectAnimator dShockAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.5f, 1f);
        ObjectAnimator dShockAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.5f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300).play(dShockAnimatorX).with(dShockAnimatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Sets the unfavored image without touching favored, so a later setFavor or
                // bounceAndRefresh decides what is shown next.
                setBackgroundDrawable(getResources().getDrawable(unFavorResId));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        animatorSet.start();
    }

    public void bounceAndRefresh() {
        if (animating) return;
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        // Set before the pulse starts so the favored image is the one that grows.
        this.setBackgroundDrawable(getResources().getDrawable(favorResId));
        ObjectAnimator dShockAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.5f, 1f);
        ObjectAnimator dShockAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.5f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300).play(dShockAnimatorX).with(dShockAnimatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // favored is read when the pulse ends, so a setFavor call made during the pulse
                // decides the final image.
                setBackgroundDrawable(getResources().getDrawable(favored ? favorResId : unFavorResId));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        animatorSet.start();
    }
}
