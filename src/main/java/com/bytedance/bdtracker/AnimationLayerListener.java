/*
 * Declares two library-scoped operations: one taking a key path, a depth, a list that collects key
 * paths and a current path, and one binding a typed property to a nullable LottieValueCallback.
 */
package com.bytedance.bdtracker;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

@RestrictTo({ RestrictTo.Scope.LIBRARY })
public interface AnimationLayerListener
{
    void dispatch(final KeyPath path, final int depth, final List<KeyPath> accumulator, final KeyPath currentPath);
    
     <T> void bind(final T property, @Nullable final LottieValueCallback<T> callback);
}
