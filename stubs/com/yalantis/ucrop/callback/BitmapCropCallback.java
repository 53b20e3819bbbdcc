/*
 * Stand-in for the uCrop library (com.yalantis:ucrop), which can't be had here: the callback that
 * GestureCropImageView#cropAndSaveImage reports to, with the library's own member names.
 */
package com.yalantis.ucrop.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface BitmapCropCallback {

    /** The crop was written to resultUri; the offsets and size are of the cropped area in the source image. */
    void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(@NonNull Throwable t);
}
