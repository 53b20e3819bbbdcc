package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * onSuccess gets a non-null bitmap, its exif info and the input path. Its last argument, the output
 * path, may be null.
 */
public interface BitmapCallback {
    void onSuccess(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo,
                   @NonNull String imageInputPath, @Nullable String imageOutputPath);

    void onFailure(@NonNull Exception exception);
}
