/*
 * Builders hold the animators and the interpolator for each group of views and share one
 * ViewAnimator. prepare() flattens all of them into a single AnimatorSet played together with one
 * duration. The listener fields are read when the set fires, so they can be changed at any time,
 * but the set itself is built only once.
 */
package com.bi.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs together the animators collected by its builders: animate(views) starts a builder, the
 * builder's end() prepares the set, start() plays it and cancel() stops it. The start and stop
 * listeners are told when the set starts and when it ends or is cancelled.
 */
public class ViewAnimator {

    private final List<ViewAnimatorBuilder> builders = new ArrayList<>();
    private AnimatorSet animatorSet;
    /**
     * Milliseconds. It is set on the whole AnimatorSet, so it replaces each animator's own
     * duration.
     */
    private long duration = 300;
    private ViewAnimatorCallbacks.StartListener startListener;
    private ViewAnimatorCallbacks.StopListener stopListener;

    public static ViewAnimatorBuilder animate(View... views) {
        ViewAnimator viewAnimator = new ViewAnimator();
        // Each call makes a new ViewAnimator, and further view groups join it through
        // addAnimationBuilder on that instance.
        return viewAnimator.addAnimationBuilder(views);
    }

    public ViewAnimatorBuilder addAnimationBuilder(View... views) {
        ViewAnimatorBuilder builder = new ViewAnimatorBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartListener(ViewAnimatorCallbacks.StartListener startListener) {
        this.startListener = startListener;
    }

    public void setStopListener(ViewAnimatorCallbacks.StopListener stopListener) {
        this.stopListener = stopListener;
    }

    /** Builds the set from every builder's animators. */
    protected void prepare() {
        List<Animator> animators = new ArrayList<>();
        for (ViewAnimatorBuilder builder : builders) {
            for (Animator animator : builder.getAnimators()) {
                // A builder's interpolator overrides its animators' own interpolators; null keeps
                // theirs.
                if (builder.getInterpolator() != null) {
                    animator.setInterpolator(builder.getInterpolator());
                }
                animators.add(animator);
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet also calls onAnimationEnd after cancel(), so the stop listener hears
                // both endings.
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
    }

    public ViewAnimator start() {
        // Built only when nothing has prepared it yet; builders added or setDuration calls made
        // later don't change an existing set.
        if (animatorSet == null) {
            prepare();
        }
        animatorSet.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            // Does nothing before the set is built.
            animatorSet.cancel();
        }
    }
}
