/*
 * Runnable that passes the stored payload to the stored consumer; callback must be set before run
 * is called.
 */
package com.bytedance.bdtracker;

final class CallbackRunnable implements Runnable {
    ExecutorHelper.Consumer callback;
    Object payload;

    @Override
    public void run() {
        callback.accept(payload);
    }
}
