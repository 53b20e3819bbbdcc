package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * onSuccess gets a non-null bitmap, request and url. Its last argument may be null.
 */
public interface BitmapCallback {
    void onSuccess(@NonNull Bitmap bitmap, @NonNull ImageRequest requester,
                   @NonNull String url, @Nullable String listener);

    void onFailure(@NonNull Exception exception);
}
