/*
 * Rewrites a mask bitmap row by row, using one reusable row buffer so only a single line of pixels
 * is held at a time.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the segment editor.
 */
public final class BitmapHelper {
    private BitmapHelper() {
    }

    /**
     * Turns a black-and-white mask into an alpha mask in place: each pixel becomes white with the
     * pixel's brightness as its opacity (black transparent, white opaque). The bitmap must be
     * mutable.
     */
    public static void toAlphaMask(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // The opacity is the old alpha scaled by integer luma. For example, opaque grey
                // 0xFF808080 gives luma 128 and alpha 255*128/255 = 128, so the pixel becomes
                // 0x80FFFFFF.
                int a = (c >>> 24) * ((r * 299 + g * 587 + b * 114) / 1000) / 255;
                row[x] = (a << 24) | 0x00ffffff;
            }
            bitmap.setPixels(row, 0, w, 0, y, w, 1);
        }
    }
}
