/*
 * Posts ScheduledTasks to one Handler on the main looper and removes them again on cancel, so
 * tasks scheduled from any thread run on the main thread.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs ScheduledTasks on the main thread after their delay.
 */
public final class TaskScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static void schedule(ScheduledTask<?> task) {
        HANDLER.postDelayed(task, task.delayMillis);
    }

    static void remove(ScheduledTask<?> task) {
        HANDLER.removeCallbacks(task);
    }
}
