/*
 * Holds two int values fixed at construction and exposes them through two read-only getters; the
 * class is final and immutable.
 */
package com.bi.minivideo.main.camera.record.capturebutton;

public final class SizePair {
    private final int first;
    private final int second;

    public SizePair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return this.second;
    }

    public final int getSecond() {
        return this.first;
    }
}
