/*
 * Callback pair: onUriResult delivers a non-null Uri with an error code, type and width and
 * height; onError delivers the thrown failure.
 */
package com.bytedance.bdtracker;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Uri-related result callback
 */
public interface UriResultListener {
    void onUriResult(@NonNull Uri uri, int err, int type, int width, int height);

    void onError(@NonNull Throwable throwable);
}
