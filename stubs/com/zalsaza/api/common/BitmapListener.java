package com.zalsaza.api.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the ZalsaZa media SDK's frame listener, which can't be had here (a device SDK):
 * told a rendered frame.
 */
public interface BitmapListener {
    void onBitmap(Bitmap bitmap);
}
