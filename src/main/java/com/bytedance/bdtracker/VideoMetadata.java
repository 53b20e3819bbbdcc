/*
 * Immutable result whose width and height are floats, so dividing them gives a fractional aspect
 * ratio without a cast.
 */
package com.bytedance.bdtracker;

/**
 * What VideoMetadataTask reads from a video file: frame size, rotation in degrees, duration in
 * milliseconds and bit rate in bits per second.
 */
public class VideoMetadata {
    public final float width;
    public final float height;
    /**
     * Rotation in degrees, kept beside the sides rather than applied to them.
     */
    public final int rotation;
    public final long duration;
    public final long bitrate;

    public VideoMetadata(float width, float height, int rotation, long duration, long bitrate) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.duration = duration;
        this.bitrate = bitrate;
    }
}
