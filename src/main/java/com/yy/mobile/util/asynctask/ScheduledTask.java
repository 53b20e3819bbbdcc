package com.yy.mobile.util.asynctask;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs tasks after a delay; a task can be taken back before it runs.
 */
public class ScheduledTask {

    private static volatile ScheduledTask sInstance;

    private final Handler mHandler;

    private ScheduledTask() {
        HandlerThread thread = new HandlerThread("ScheduledTask");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static ScheduledTask getInstance() {
        if (sInstance == null) {
            synchronized (ScheduledTask.class) {
                if (sInstance == null) {
                    sInstance = new ScheduledTask();
                }
            }
        }
        return sInstance;
    }

    /** Runs the task on the background thread after delayMillis. */
    public boolean scheduledDelayed(Runnable task, long delayMillis) {
        return mHandler.postDelayed(task, delayMillis);
    }

    /** Takes back every pending run of the task. */
    public void removeCallbacks(Runnable task) {
        mHandler.removeCallbacks(task);
    }
}
