/*
 * Interpolates linearly between two numbers as floats: fraction 0 gives the start and 1 gives the
 * end, so 10 to 20 at 0.25 gives 12.5.
 */
package com.bytedance.bdtracker;

public class NumberEvaluator implements android.animation.TypeEvaluator<Number> {
    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        return start + fraction * (endValue.floatValue() - start);
    }
}
