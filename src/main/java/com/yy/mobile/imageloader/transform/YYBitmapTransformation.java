/*
 * Makes getId() the identity of every subclass, so two transformation objects with the same id
 * count as equal and hash alike in Glide's cache keys.
 */
package com.yy.mobile.imageloader.transform;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Base of the app's Glide bitmap transformations. Each one is told apart by getId(), which also
 * makes equals and hashCode, so Glide's caches key on it.
 */
public abstract class YYBitmapTransformation extends BitmapTransformation {

    public abstract String getId();

    @Override
    public boolean equals(Object o) {
        // Any subclass with the same id matches, even one of a different class.
        return o instanceof YYBitmapTransformation && getId().equals(((YYBitmapTransformation) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
