/*
 * Runnable that calls callback with t1 and t2; set all three fields before it runs.
 */
package com.ixtebex.lang.utils;

final class ConsumerTask<T1, T2> implements Runnable {
    ThreadUtils.Callback2<T1, T2> callback;
    T1 t1;
    T2 t2;

    @Override
    public void run() {
        callback.accept(t1, t2);
    }
}
