package com.bytedance.bdtracker;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo({ RestrictTo.Scope.LIBRARY })
public interface AnimationLayerListener
{
    // Matches are collected into the accumulator. The depth value tracks how far along the path
    // the search has gone.
    void dispatch(final LayerPath path, final int depth, final List<LayerPath> accumulator, final LayerPath currentPath);
    
     <T> void bind(final T property, @Nullable final PropertyCallback<T> callback);
}
