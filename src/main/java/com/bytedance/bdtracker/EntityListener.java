package com.bytedance.bdtracker;

import io.objectbox.annotation.apihint.Internal;

import javax.annotation.Nullable;

/** Internal API. */
@Internal
public interface EntityListener<T> {

    /**
     * Keys may be null.
     */
    void onPut(EntityBox<T> box, @Nullable Object key);

    void onUpdate(EntityBox<T> box, @Nullable Object key);

    void onRemove(EntityBox<T> box, @Nullable Object key);
}
