/*
 * Keyframe2 holds the shared fields, and its only concrete kind, TypedKeyframe, stores a float;
 * both factories return TypedKeyframe. hasValue separates keyframes made with a value from those
 * made with ofUnset, whose value field stays 0f. clone builds a fresh keyframe through the
 * matching constructor and copies the interpolator. The copy therefore shares the interpolator
 * object but none of the fields.
 */
package com.bytedance.bdtracker;

import android.view.animation.Interpolator;

/**
 * A time/value pair of an animation: fraction is the point (0..1) in the animation, and the
 * interpolator (or null for linear) shapes the interval that ends at this keyframe. A keyframe
 * made by ofUnset has no value yet.
 */
public abstract class Keyframe2 implements Cloneable {
    float fraction;
    Interpolator interpolator;
    boolean hasValue;

    public static Keyframe2 ofFloat(float fraction, float value) {
        return new TypedKeyframe(fraction, value);
    }

    public static Keyframe2 ofUnset(float fraction) {
        return new TypedKeyframe(fraction);
    }

    public boolean hasValue() {
        return hasValue;
    }

    public abstract Object getValue();

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public abstract Keyframe2 clone();

    /** A keyframe holding a float. */
    static class TypedKeyframe extends Keyframe2 {
        float value;

        TypedKeyframe(float fraction, float value) {
            this.fraction = fraction;
            this.value = value;
            this.hasValue = true;
        }

        TypedKeyframe(float fraction) {
            this.fraction = fraction;
            this.hasValue = false;
        }

        @Override
        public Object getValue() {
            // The float is boxed to a Float; an unset keyframe returns 0f.
            return value;
        }

        public float getFloatValue() {
            return value;
        }

        @Override
        public TypedKeyframe clone() {
            // The constructor is picked by hasValue, so an unset keyframe stays unset in its copy.
            TypedKeyframe copy = hasValue ? new TypedKeyframe(fraction, value) : new TypedKeyframe(fraction);
            copy.setInterpolator(interpolator);
            return copy;
        }
    }
}
