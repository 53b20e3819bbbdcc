/*
 * Runs the wrapped task and prints the stack trace of any Exception instead of throwing it; Errors
 * still propagate.
 */
package com.bytedance.bdtracker;

final class SafeRunnable implements Runnable {
    Runnable task;

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception t) {
            t.printStackTrace();
        }
    }
}
