/*
 * Base for a Fourier transform: it stores the sample count and rate, then lets the subclass size
 * the real, imaginary and spectrum arrays from them.
 */
package com.bytedance.bdtracker;

/**
 * The buffers of a Fourier transform over sampleCount samples taken at sampleRate: the real and
 * imaginary parts and the spectrum, which the subclass sizes in allocateBuffers (called once,
 * from this constructor).
 */
public abstract class TransformBase {
    protected final int sampleCount;
    protected final float sampleRate;
    protected float[] real;
    protected float[] imaginary;
    protected float[] spectrum;

    protected TransformBase(int sampleCount, float sampleRate) {
        this.sampleCount = sampleCount;
        this.sampleRate = sampleRate;
        // This runs before any subclass constructor body or field initializer. So allocateBuffers
        // may rely only on sampleCount and sampleRate, which are assigned just above. Fields that
        // the subclass initializes itself still hold their defaults at this point.
        allocateBuffers();
    }

    protected abstract void allocateBuffers();
}
