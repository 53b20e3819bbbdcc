package com.zalsaza.api.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the ZalsaZa player SDK's screenshot listener (minified name f), which can't be
 * had here (a device SDK): told the captured frame.
 */
public interface f {
    void a(Bitmap bitmap);
}
