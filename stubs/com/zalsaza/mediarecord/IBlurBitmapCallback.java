/*
 * Stand-in for the recorder SDK (com.zalsaza.mediarecord), which can't be had here: receives the
 * blurred frame the recorder makes while the camera switches.
 */
package com.zalsaza.mediarecord;

import android.graphics.Bitmap;

public interface IBlurBitmapCallback {

    void onBlurBitmap(Bitmap bitmap);
}
