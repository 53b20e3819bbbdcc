/*
 * Generic callback: onResult reports a code, onSuccess a possibly null value of type T, each with
 * a result object.
 */
package com.bytedance.bdtracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ValueCallback<T> {
    void onResult(int code, @NonNull CallbackResult callbackResult);

    void onSuccess(@Nullable T value, @NonNull CallbackResult callbackResult);
}
