/*
 * Linear time interpolator shared through one instance; the output always equals the input, so 0.3
 * maps to 0.3.
 */
package com.bi.minivideo.widget;

import android.animation.TimeInterpolator;

public final class LikeInterpolator implements TimeInterpolator {
    public static final LikeInterpolator instance = new LikeInterpolator();

    private LikeInterpolator() {}

    @Override
    public final float getInterpolation(float input) {
        return input;
    }
}
