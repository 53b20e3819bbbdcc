/*
 * Immutable value holding a video's width, height, duration and bit rate. VideoCropMetadataTask
 * builds it after swapping width and height for a 90 or 270 degree rotation.
 */
package com.bytedance.bdtracker;

import java.util.Locale;

/**
 * The metadata of a video file: its frame size (rotation applied), its duration in ms (durationMs)
 * and its bit rate in bits a second (bitrate).
 */
public class VideoCropMetadata {
    /**
     * Already in display orientation: a 1920x1080 clip rotated 90 degrees is stored as 1080 wide
     * and 1920 high.
     */
    private final int width;
    private final int height;
    /** Duration in milliseconds. */
    public final long durationMs;
    /** Bit rate in bits a second (0 when unknown). */
    public final long bitrate;

    public VideoCropMetadata(int width, int height, long durationMs, long bitrate) {
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.bitrate = bitrate;
    }

    /** The height. */
    public int getHeight() {
        return height;
    }

    /** The width. */
    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "{width=%d, height=%d, durationMs=%d, bitrate=%d}", width, height, durationMs, bitrate);
    }
}
