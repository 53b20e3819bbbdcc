package com.bytedance.bdtracker;

import android.graphics.Bitmap;

/**
 * A frame taken from a video: d() is its picture, b() frees it.
 */
public class bd0 {
    private Bitmap bitmap;

    public bd0(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap d() {
        return bitmap;
    }

    /** Frees the picture; d() gives null afterwards. */
    public void b() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
