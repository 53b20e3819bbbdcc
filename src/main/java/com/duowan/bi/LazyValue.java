/*
 * Double-checked locking runs create once and keeps its result. Later args are ignored, and a null
 * result makes the next call run create again.
 */
package com.duowan.bi;

/**
 * A value made on first use by create(arg) and kept; later calls return the same value.
 */
public abstract class LazyValue<T, A> {

    private volatile T value;

    protected abstract T create(A arg);

    public T get(A arg) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(arg);
                }
            }
        }
        return value;
    }
}
