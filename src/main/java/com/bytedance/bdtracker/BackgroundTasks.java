/*
 * Backed by two static objects shared by all callers for the life of the process: a two-thread
 * scheduled pool for background jobs and a Handler on the main looper. runOnMainThread returns
 * nothing to cancel.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Small task helper: runInBackground runs a job on a background thread, runInBackgroundDelayed runs
 * one after a delay, runOnMainThread posts one to the main thread. The TaskHandle the first two
 * return cancels the background job.
 */
public final class BackgroundTasks {

    /**
     * Two threads, so at most two jobs run at once; more jobs wait in the queue, and a long job
     * can hold up delayed ones past their time.
     */
    private static final ScheduledExecutorService sWorker = Executors.newScheduledThreadPool(2);
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private BackgroundTasks() {
    }

    /** Runs the job on a background thread now. */
    public static TaskHandle runInBackground(Runnable runnable) {
        // An exception thrown by the job is kept in the Future rather than reaching the thread.
        return new TaskHandle(sWorker.submit(runnable));
    }

    /** Runs the job on a background thread after delayMillis. */
    public static TaskHandle runInBackgroundDelayed(Runnable runnable, long delayMillis) {
        return new TaskHandle(sWorker.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS));
    }

    /** Posts the job to the main thread; runs it at once when already there. */
    public static void runOnMainThread(Runnable runnable) {
        // Compares loopers, so on the main thread the job runs before this returns; from any other
        // thread this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMain.post(runnable);
        }
    }

    /** A started background job. */
    public static final class TaskHandle {
        private final Future<?> future;

        TaskHandle(Future<?> future) {
            this.future = future;
        }

        /** Cancels the job; mayInterrupt stops it while it runs. */
        public boolean cancel(boolean mayInterrupt) {
            // Returns false when the job already finished or was cancelled. A job that is already
            // running keeps running unless mayInterrupt is true and the job responds to
            // interruption.
            return future.cancel(mayInterrupt);
        }
    }
}
