/*
 * Holds the shared threading helpers: a Handler on the main looper, a cached thread pool and one
 * HandlerThread named "workThread", all created when the class loads. postToWorker tasks run one
 * by one, in posting order, on that single thread, which BoxLog uses for file writes. submitTask
 * runs work on the pool instead. The callback interfaces let postToMainThread deliver arguments to
 * the main thread.
 */
package com.ixtebex.lang.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {

    public static class TaskHandle {
        Future<?> future;
        public TaskHandle(Future<?> future) {
            this.future = future;
        }

        /**
         * Delegates to Future.cancel, which has no effect on a task that has already finished.
         */
        public void cancel(boolean mayInterruptIfRunning) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    public interface Callback1<T> {
        public void accept(T t);
    }

    public interface Callback2<T1, T2> {
        public void accept(T1 t1, T2 t2);
    }

    public interface Callback3<T1, T2, T3> {
        public void accept(T1 t1, T2 t2, T3 t3);
    }

    private static Handler mainHandler;
    private static Handler workHandler = null;
    private static Looper workLooper = null;
    private static ExecutorService workerPool;


    static {
        mainHandler = new Handler(Looper.getMainLooper());
        workerPool = Executors.newCachedThreadPool();

        // getLooper waits until the thread's looper is ready; nothing here quits the thread, so it
        // lives as long as the process.
        HandlerThread thread = new HandlerThread("workThread");
        thread.start();
        workLooper = thread.getLooper();
        workHandler = new Handler(workLooper);
    }

    public static ExecutorService getWorkerPool() {
        return workerPool;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 把任务放到主线程
     */
    public static boolean postToMain(Runnable runnable) {
        return mainHandler.post(runnable);
    }

    public static boolean postToWorker(Runnable runnable) {
        return workHandler.post(runnable);
    }

    /**
     * Returns the posted Runnable, which can be passed to getMainHandler().removeCallbacks, or
     * returns null without posting when callback is null.
     */
    public static <T1, T2, T3> Runnable postToMainThread(final Callback3<T1, T2, T3> callback, final T1 t1, final T2 t2, final T3 t3) {
        Runnable r = null;
        if (callback != null) {
            r = new Runnable() {
                @Override
                public void run() {
                    callback.accept(t1, t2, t3);
                }
            };
            postToMain(r);
        }

        return r;
    }

    public static <T> Runnable postToMainThread(final Callback1<T> callback, final T t) {
        Runnable r = null;
        if (callback != null) {
            r = new Runnable() {
                @Override
                public void run() {
                    callback.accept(t);
                }
            };
            postToMain(r);
        }

        return r;
    }

    public static TaskHandle submitTask(Runnable task) {
        // Exceptions are logged through BoxLog and swallowed, so the Future completes normally;
        // Errors still reach it.
        Future<?> handle = workerPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    BoxLog.errorWithCause(ThreadUtils.class, e);
                }
            }
        });

        return new TaskHandle(handle);
    }

}
