/*
 * Moves work off the main thread and back onto it. runAsync and runDelayed submit tasks to one
 * shared cached thread pool and wrap each Future in a ScheduledTask2 for cancelling; an Exception
 * thrown by a task is printed, not propagated. postOnMain and postCallback queue runnables on a
 * Handler bound to the main Looper. The static initializer also starts a HandlerThread named
 * workThread and keeps its Looper.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncExecutor {

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface Tuple2<T1, T2> {

    }

    public interface Tuple3<T1, T2, T3> {

    }

    /**
     * A cached pool starts a new thread whenever no idle one exists, so every sleeping runDelayed
     * task occupies its own thread.
     */
    private static ExecutorService workerPool = Executors.newCachedThreadPool();

    private static Looper workLooper;

    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread workerThread = new HandlerThread(
                "workThread");
        workerThread.start();
        workLooper = workerThread.getLooper();
        new Handler(workLooper);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static ScheduledTask2 runAsync(Runnable task) {
        // Only Exception is caught; an Error thrown by the task still ends up in the Future.
        Future<?> scheduledTask = workerPool.submit(() -> {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return new ScheduledTask2(scheduledTask);
    }

    public static boolean postOnMain(Runnable task){
        return mainHandler.post(task);
    }
    

    /**
     * Cancel handle over the Future returned by the pool.
     */
    public static class ScheduledTask2 {

        Future<?> future;

        public ScheduledTask2(Future<?> future) {
            this.future = future;
        }

        public boolean isCancelled() {
            return future.isCancelled();
        }

        public void cancel(boolean mayInterruptIfRunning) {
            future.cancel(mayInterruptIfRunning);
        }
    }



    /**
     * Sleeps on a pool thread for delayMills milliseconds, then runs the task. SystemClock.sleep
     * keeps an interrupt pending instead of throwing, so cancel(true) during the sleep makes the
     * check below skip the task; cancelling before the task starts stops it entirely.
     */
    public static ScheduledTask2 runDelayed(Runnable task, long delayMills) {
        Future<?> scheduledTask = workerPool.submit(() -> {
            try {
                SystemClock.sleep(delayMills);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return new ScheduledTask2(scheduledTask);
    }

    /**
     * Captures data now and delivers it on the main thread later; returns the posted runnable, or
     * null when callback is null and nothing was posted.
     */
    public static <T> Runnable postCallback(Consumer<T> callback, T data) {
        Runnable runnable = null;
        if (callback != null) {
            runnable = () -> callback.accept(data);
            postOnMain(runnable);
        }

        return runnable;
    }
}
