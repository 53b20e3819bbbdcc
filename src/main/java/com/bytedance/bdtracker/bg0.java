package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Small task helper: b runs a job on a background thread, a runs one after a delay, c posts one to
 * the main thread. The handle d cancels a background job.
 */
public final class bg0 {

    private static final ScheduledExecutorService sWorker = Executors.newScheduledThreadPool(2);
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private bg0() {
    }

    /** Runs the job on a background thread now. */
    public static d b(Runnable runnable) {
        return new d(sWorker.submit(runnable));
    }

    /** Runs the job on a background thread after delayMillis. */
    public static d a(Runnable runnable, long delayMillis) {
        return new d(sWorker.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS));
    }

    /** Posts the job to the main thread; runs it at once when already there. */
    public static void c(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMain.post(runnable);
        }
    }

    /** A started background job. */
    public static final class d {
        private final Future<?> future;

        d(Future<?> future) {
            this.future = future;
        }

        /** Cancels the job; mayInterrupt stops it while it runs. */
        public boolean a(boolean mayInterrupt) {
            return future.cancel(mayInterrupt);
        }
    }
}
