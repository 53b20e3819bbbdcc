/*
 * Callers pull averaged audio levels into their own array; the returned count tells how many
 * leading slots hold data.
 */
package com.bytedance.bdtracker;

/**
 * A source of audio levels: fillAverages writes one average sample level (-1..1) into each slot
 * and returns how many slots it filled before the samples ran out.
 */
public interface SampleSource {
    int fillAverages(float[] averages);
}
