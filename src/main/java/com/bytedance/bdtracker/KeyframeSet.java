/*
 * Holds an ordered list of keyframes, each with a fraction and a value, and maps an animation
 * fraction to a value. getValue finds the two keyframes around the fraction, applies the later
 * one's interpolator, rescales the fraction to that segment and passes it with both values to the
 * evaluator. The evaluator must be set through setEvaluator first. ofFloat builds evenly spaced
 * float keyframes, and clone copies each keyframe but not the evaluator.
 */
package com.bytedance.bdtracker;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    int keyframeCount;
    Keyframe2 firstKeyframe;
    Keyframe2 lastKeyframe;
    Interpolator interpolator;
    ArrayList<Keyframe2> keyframes;
    TypeEvaluator evaluator;

    /**
     * At least one keyframe is needed, since the first and last are read at once. The last
     * keyframe's interpolator is cached for the two-keyframe path of getValue.
     */
    public KeyframeSet(Keyframe2... keyframes) {
        this.keyframeCount = keyframes.length;

        this.keyframes = new ArrayList<>();
        this.keyframes.addAll(Arrays.asList(keyframes));
        this.firstKeyframe = this.keyframes.get(0);
        this.lastKeyframe = this.keyframes.get(this.keyframeCount - 1);
        this.interpolator = this.lastKeyframe.getInterpolator();
    }

    /**
     * n values are placed at fractions i/(n-1), so three values land at 0, 0.5 and 1. A single
     * value becomes an unset keyframe at 0 followed by the value at 1, so the set always has at
     * least two keyframes. No values at all throws on values[0].
     */
    public static KeyframeSet ofFloat(float... values) {
        int count = values.length;
        Keyframe2.TypedKeyframe keyframes[] = new Keyframe2.TypedKeyframe[Math.max(count, 2)];
        if (count == 1) {
            keyframes[0] = (Keyframe2.TypedKeyframe) Keyframe2.ofUnset(0);
            keyframes[1] = (Keyframe2.TypedKeyframe) Keyframe2.ofFloat(1, values[0]);
        } else {
            keyframes[0] = (Keyframe2.TypedKeyframe) Keyframe2.ofFloat(0, values[0]);
            for (int i = 1; i < count; ++i) {
                keyframes[i] = (Keyframe2.TypedKeyframe) Keyframe2.ofFloat((float) i / (count - 1), values[i]);
            }
        }
        return new ArrayKeyframeSet(keyframes);
    }

    @Override
    public String toString() {
        // Output starts with one space and puts two spaces after each value, e.g. " 1.0  2.0  ".
        String returnVal = " ";
        for (int i = 0; i < keyframeCount; ++i) {
            returnVal += keyframes.get(i).getValue() + "  ";
        }
        return returnVal;
    }

    @Override
    public KeyframeSet clone() {
        // Each keyframe is cloned, but the evaluator is not copied, so the new set needs
        // setEvaluator before getValue.
        ArrayList<Keyframe2> keyframes = this.keyframes;
        int numKeyframes = keyframes.size();
        Keyframe2[] newKeyframes = new Keyframe2[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = keyframes.get(i).clone();
        }
        KeyframeSet newSet = new KeyframeSet(newKeyframes);
        return newSet;
    }

    public void setEvaluator(TypeEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    public Object getValue(float fraction) {
        // With two keyframes, the cached last-keyframe interpolator shapes the whole fraction. The
        // fraction is not rescaled to the keyframes' own fractions before evaluation.
        if (this.keyframeCount == 2) {

            if (this.interpolator != null) {
                fraction = this.interpolator.getInterpolation(fraction);
            }
            return this.evaluator.evaluate(fraction, this.firstKeyframe.getValue(),
                    this.lastKeyframe.getValue());
        }
        // At or below 0 the first segment is extended: with keyframes at 0 and 0.5, no
        // interpolator and fraction -0.1, the interval fraction is -0.2.
        if (fraction <= 0f) {
            final Keyframe2 nextKeyframe = this.keyframes.get(1);

            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }

            final float prevFraction = this.firstKeyframe.getFraction();
            float intervalFraction = (fraction - prevFraction) /
                    (nextKeyframe.getFraction() - prevFraction);
            return this.evaluator.evaluate(intervalFraction, this.firstKeyframe.getValue(),
                    nextKeyframe.getValue());
        } else if (fraction >= 1f) {
            final Keyframe2 prevKeyframe = this.keyframes.get(this.keyframeCount - 2);

            final Interpolator interpolator = this.lastKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }

            final float prevFraction = prevKeyframe.getFraction();
            float intervalFraction = (fraction - prevFraction) /
                    (this.lastKeyframe.getFraction() - prevFraction);
            return this.evaluator.evaluate(intervalFraction, prevKeyframe.getValue(),
                    this.lastKeyframe.getValue());
        }
        // Searches for the first keyframe whose fraction exceeds the input. With keyframes at 0,
        // 0.5 and 1, fraction 0.75 picks the segment from 0.5 to 1 and an interval fraction of
        // 0.5. That keyframe's interpolator acts on the overall fraction before rescaling.
        Keyframe2 prevKeyframe = this.firstKeyframe;
        for (int i = 1; i < this.keyframeCount; ++i) {
            Keyframe2 nextKeyframe = this.keyframes.get(i);

            if (fraction < nextKeyframe.getFraction()) {
                final Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }

                final float prevFraction = prevKeyframe.getFraction();
                float intervalFraction = (fraction - prevFraction) /
                        (nextKeyframe.getFraction() - prevFraction);

                return this.evaluator.evaluate(intervalFraction, prevKeyframe.getValue(),
                        nextKeyframe.getValue());

            }
            prevKeyframe = nextKeyframe;
        }

        // Reached only when no later keyframe's fraction exceeds the input; it returns the last
        // value without calling the evaluator.
        return this.lastKeyframe.getValue();
    }

}
