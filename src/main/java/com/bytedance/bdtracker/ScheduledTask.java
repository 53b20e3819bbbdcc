/*
 * Delayed work posted through TaskScheduler: the final run calls execute unless cancel came first.
 * cancel sets a volatile flag and removes pending posts, so a run already taken off the queue is
 * also stopped.
 */
package com.bytedance.bdtracker;

/**
 * A task that TaskScheduler runs on the main thread after delayMillis; a cancelled task does not
 * run. T is the type of data that the task reports on.
 */
public abstract class ScheduledTask<T> implements Runnable {
    final long delayMillis;
    private volatile boolean cancelled;

    public ScheduledTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public abstract void execute();

    @Override
    public final void run() {
        if (!cancelled) {
            execute();
        }
    }

    public void cancel() {
        cancelled = true;
        TaskScheduler.remove(this);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
