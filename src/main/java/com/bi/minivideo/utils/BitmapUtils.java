/*
 * Static helpers that return scaled copies through Bitmap.createScaledBitmap with filtering on,
 * and return null for unusable input instead of throwing.
 */
package com.bi.minivideo.utils;

import android.graphics.Bitmap;

/**
 * Scaled copies of bitmaps.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** A new bitmap of exactly width x height with the source's content stretched into it. */
    public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        // The aspect ratio is not kept.
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * The source scaled, keeping its aspect ratio, to fit inside width x height; null when there is
     * no source or no room.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        // The smaller ratio makes both sides fit: 400x200 into 100x100 gives min(0.25, 0.5) =
        // 0.25, so the result is 100x50.
        float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        // At least 1 px on each side, since createScaledBitmap rejects a zero size.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}
