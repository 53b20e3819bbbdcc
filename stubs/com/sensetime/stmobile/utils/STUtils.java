package com.sensetime.stmobile.utils;

import android.graphics.BitmapFactory;

/**
 * Stand-in for the SenseTime mobile SDK's utilities, which can't be had here: only the sample size
 * helper that the app calls.
 */
public class STUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * The power-of-two sample size that brings the decoded image (bounds in options) down to at
     * most MAX_SIDE pixels on its longer side.
     */
    public static int computeSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / sampleSize > MAX_SIDE || height / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
