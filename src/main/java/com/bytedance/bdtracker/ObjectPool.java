/*
 * Keeps a last-in, first-out stack of returned objects and hands them out again through acquire.
 * The factory builds a new object only when the stack is empty, and it gets this pool so the
 * object can recycle itself later.
 */
package com.bytedance.bdtracker;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects: acquire gives a recycled one, or a new one from the factory when the
 * pool is empty; the pool is the recycler that objects go back to.
 */
public class ObjectPool<T> implements Recycler<T> {

    /** Makes a new object that goes back to the given recycler. */
    public interface Factory<T> {
        T create(Recycler<T> recycler);
    }

    private final ArrayDeque<T> free = new ArrayDeque<>();
    private final Factory<T> factory;

    public ObjectPool(Factory<T> factory) {
        this.factory = factory;
    }

    public T acquire() {
        T item;
        synchronized (free) {
            item = free.poll();
        }
        // The factory call runs outside the lock, so a slow create does not block other threads; a
        // null from poll means the stack was empty.
        return item != null ? item : factory.create(this);
    }

    @Override
    public void recycle(T resource) {
        synchronized (free) {
            // ArrayDeque rejects null, so recycling null throws NullPointerException.
            free.push(resource);
        }
    }
}
