/*
 * Builds its value lazily: the first get calls create under two locks and caches the result, and
 * later calls return that same instance.
 */
package com.bi.basesdk;

public abstract class LazyHolder<T> {

    private T value;

    protected abstract T create();

    public final synchronized T get() {
        // first check
        if (null == value) {
            // If create returns null, value stays null, so the next get calls create again.
            synchronized (LazyHolder.class) {
                // double lock check
                if (null == value) {
                    value = create();
                }
            }

        }
        return value;
    }

}
