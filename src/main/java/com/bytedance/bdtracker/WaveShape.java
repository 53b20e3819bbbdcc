/*
 * Abstract base with one hook, value(t), that each concrete wave shape implements.
 */
package com.bytedance.bdtracker;

/**
 * A periodic wave shape; value(t) gives the amplitude at phase t of one period.
 */
public abstract class WaveShape {
    protected abstract float value(float t);
}
