/*
 * Stores the recycler passed in; each subclass decides in recycle() how to hand itself back or
 * release its contents.
 */
package com.bytedance.bdtracker;

/**
 * An object that goes back to its recycler (its pool) when recycled; with no recycler it frees
 * what it holds instead.
 */
public abstract class RecyclableBase<T> {
    protected final Recycler<T> recycler;

    protected RecyclableBase(Recycler<T> recycler) {
        this.recycler = recycler;
    }

    protected abstract void recycle();
}
