/*
 * An animation interpolator whose curve overshoots past 1 and then settles back, with both ends
 * fixed at exactly 0 and 1.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.animation.Interpolator;

/**
 * 弹性插值器
 *
 */

public final class ElasticOutInterpolator implements Interpolator {

    private final double omega;

    public ElasticOutInterpolator() {
        this.omega = 2 * Math.PI / 3;
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        if (input == 0) {
            result = 0;
        } else if (input == 1) {
            result = 1;
        } else {
            // This is a decaying sine. At input 0.5: 2^-5 = 0.03125, times sin(4.25 × 2π/3) = 0.5,
            // plus 1, gives 1.015625.
            result = (float) (Math.pow(2, -10d * input)
                    * Math.sin((input * 10 - .75d) * omega) + 1);
        }

        return result;
    }

}
