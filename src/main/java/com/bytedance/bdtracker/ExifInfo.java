/*
 * Value holder: three ints set once by the constructor and read back through getters, with no
 * setters, checks or conversions, so an instance never changes after creation.
 */
package com.bytedance.bdtracker;

/**
 * The orientation of a decoded picture as read from its EXIF data: the raw orientation tag, the
 * rotation in degrees and the mirroring (-1 mirrored, 1 not).
 */
public class ExifInfo {
    private int exifOrientation;
    private int exifDegrees;
    private int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    public int getExifOrientation() {
        return exifOrientation;
    }

    public int getExifDegrees() {
        return exifDegrees;
    }

    public int getExifTranslation() {
        return exifTranslation;
    }
}
