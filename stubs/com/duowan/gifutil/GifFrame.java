/*
 * Replacement for the app maker's gif library (com.duowan.gifutil), which can't be had here: a small
 * working version with only the members the app calls.
 */
package com.duowan.gifutil;

import android.graphics.Bitmap;

/** One decoded frame and how long it shows, in milliseconds. */
public class GifFrame {
    public Bitmap image;
    public int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
