/*
 * Collects animators for one or more views and passes timing and listener settings to a
 * ViewAnimator controller. Each addProperty call creates one ObjectAnimator per target view,
 * converting values from dp to pixels when useDp is set. setDuration and the listener setters
 * write straight to the controller rather than to the animators built here. end() asks the
 * controller to prepare and returns it, so it is the last call in a chain.
 */
package com.bi.minivideo.utils.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimatorBuilder {
    private final ViewAnimator controller;
    private final View[] views;

    private final List<Animator> animators = new ArrayList<>();
    /**
     * whether values are converted from dp to pixels
     */
    private boolean useDp = false;
    /**
     * interpolator, null by default
     */
    private Interpolator interpolator = null;
    private boolean started;

   public ViewAnimatorBuilder(ViewAnimator controller, View... views) {
        this.controller = controller;
        this.views = views;
    }

    /**
     * Uses the first view's display density, so at least one view must be given; at density 3.0,
     * 8dp gives 24px.
     */
    protected float dpToPx(float dp) {
        Resources resources = views[0].getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }

    /**
     * end init config
     *
     * @return ViewAnimator
     */
    public ViewAnimator end() {
        controller.prepare();
        return controller;
    }

    /**
     * Builds a new converted array only when useDp is true; otherwise the caller's own array is
     * returned as is. With useDp and density 2, {0, 10} becomes {0, 20}.
     */
    protected float[] toPixels(float ...rawValues) {

        if (useDp) {
            float rawArray[] = new float[rawValues.length];
            for (int i = 0; i < rawValues.length; i ++) {
                rawArray[i] = dpToPx(rawValues[i]);
            }
            return rawArray;
        }
        return rawValues;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * adds an animator of the given property to every target view
     *
     * @param propertyValue String
     * @param values        value
     * @return ViewAnimatorBuilder
     */
    public ViewAnimatorBuilder addProperty(String propertyValue, float... values) {
        // Each view gets its own animator with the same values, so two views and one call add two
        // animators, and the conversion runs once per view.
        for(View v : views) {
            animators.add(ObjectAnimator.ofFloat(v, propertyValue, toPixels(values)));
        }
        return this;
    }

    public ViewAnimatorBuilder translationX(float ...rawValues){
       return addProperty("translationX", rawValues);
    }

    public View getTarget() {
        return views[0];
    }

    public boolean isStarted() {
        return started;
    }

    protected List<Animator> getAnimators() {
        return animators;
    }

    /**
     * this animation duration
     *
     * @param duration long
     * @return ViewAnimatorBuilder
     */
    public ViewAnimatorBuilder setDuration(long duration) {
        controller.setDuration(duration);
        return this;
    }

    public ViewAnimatorBuilder setStartListener(@NonNull ViewAnimatorCallbacks.StartListener startListener) {
        controller.setStartListener(startListener);
        return this;
    }

    public ViewAnimatorBuilder setStopListener(@NonNull ViewAnimatorCallbacks.StopListener stopListener) {
        controller.setStopListener(stopListener);
        return this;
    }
}
