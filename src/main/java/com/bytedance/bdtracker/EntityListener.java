/*
 * Declares callbacks for put, update and remove on a Box; each one receives the Box and a key that
 * may be null.
 */
package com.bytedance.bdtracker;

import io.objectbox.Box;
import io.objectbox.annotation.apihint.Internal;

import javax.annotation.Nullable;

/** Internal API. */
@Internal
public interface EntityListener<T> {

    void onPut(Box<T> box, @Nullable Object key);

    void onUpdate(Box<T> box, @Nullable Object key);

    void onRemove(Box<T> box, @Nullable Object key);
}
