/*
 * Animator evaluator that blends two ARGB colors by interpolating each 8-bit channel linearly by
 * the fraction and packing the results back into one int.
 */
package com.bytedance.bdtracker;

public class ColorEvaluator implements android.animation.TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24);
        int startR = (startInt >> 16) & 0xFF;
        int startG = (startInt >> 8) & 0xFF;
        int startB = startInt & 0xFF;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24);
        int endR = (endInt >> 16) & 0xFF;
        int endG = (endInt >> 8) & 0xFF;
        int endB = endInt & 0xFF;

        // Example: start 0xFF000000, end 0xFFFFFFFF, fraction 0.5 gives alpha -1 (kept), red
        // 0+(int)(127.5)=127, likewise green and blue, so 0xFF7F7F7F.
        return startA + (int)(fraction * (endA - startA)) << 24 |
                (startR + (int)(fraction * (endR - startR))) << 16 |
                (startG + (int)(fraction * (endG - startG))) << 8 |
                (startB + (int)(fraction * (endB - startB)));
    }
}
