/*
 * Blurs by averaging each pixel with its neighbours within the rounded radius. It works first
 * along rows into a scratch array, then along columns back into the pixel array, which gives a
 * square box of side 2r+1. The result is written back into the bitmap that blur returns.
 */
package com.yy.mobile.stackblur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run twice (horizontal and vertical passes), in Java here since
 * the native blur library is not part of the tree.
 */
public final class NativeBlurProcess {

    private NativeBlurProcess() {
    }

    /**
     * Returns the blurred bitmap; with canReuseInBitmap the source is written in place when it is
     * mutable, else a copy is blurred.
     */
    public static Bitmap blur(Bitmap original, float radius, boolean canReuseInBitmap) {
        if (original == null) {
            return null;
        }
        // Rounding makes radii below 0.5 a no-op: the bitmap, copied or not, comes back unblurred.
        int r = Math.round(radius);
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        // copy can return null, which is passed straight to the caller.
        if (r < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, r, true);
        boxPass(tmp, pixels, w, h, r, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so edge pixels average fewer samples: with r
                // 1, position 0 averages two pixels and interior ones three.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    rr += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is averaged on its own with integer division, which rounds down;
                // red values 10, 11, 11 give 10.
                out[horizontal ? line * w + i : i * w + line] =
                        ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
