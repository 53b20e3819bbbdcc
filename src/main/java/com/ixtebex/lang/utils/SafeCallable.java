/*
 * Callable wrapper that prints any exception from delegate and returns null instead, so null may
 * also mean failure.
 */
package com.ixtebex.lang.utils;

import java.util.concurrent.Callable;

final class SafeCallable<T> implements Callable<T> {
    Callable<T> delegate;

    @Override
    public T call() {
        try {
            return delegate.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
