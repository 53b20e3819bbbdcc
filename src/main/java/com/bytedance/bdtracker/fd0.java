package com.bytedance.bdtracker;

import java.util.Locale;

/**
 * The metadata of a video file: its frame size (rotation applied), its duration c in ms and its
 * bit rate d in bits a second.
 */
public class fd0 {
    private final int width;
    private final int height;
    /** Duration in milliseconds. */
    public final long c;
    /** Bit rate in bits a second (0 when unknown). */
    public final long d;

    public fd0(int width, int height, long durationMs, long bitrate) {
        this.width = width;
        this.height = height;
        this.c = durationMs;
        this.d = bitrate;
    }

    /** The height. */
    public int a() {
        return height;
    }

    /** The width. */
    public int b() {
        return width;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "{width=%d, height=%d, durationMs=%d, bitrate=%d}", width, height, c, d);
    }
}
