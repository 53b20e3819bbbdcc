/*
 * Owns one Bitmap until recycle() is called. Whoever receives a frame decides when to free it.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

/**
 * A frame taken from a video: getBitmap() is its picture, recycle() frees it.
 */
public class VideoFrame {
    private Bitmap bitmap;

    public VideoFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Frees the picture; getBitmap() gives null afterwards. */
    public void recycle() {
        // The checks make recycle() safe to call twice: a second call, or a bitmap already
        // recycled elsewhere, does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
