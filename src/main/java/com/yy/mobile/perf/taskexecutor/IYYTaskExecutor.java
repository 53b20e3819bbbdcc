/*
 * Declares the app's executor for SDKs. The execute overloads mirror IQueueTaskExecutor's for
 * background work, and createAQueueExcuter hands out a serial queue. The main-thread methods post,
 * delay, schedule for idle time and cancel Runnables there.
 */
package com.yy.mobile.perf.taskexecutor;

/**
 * The app's task executor as handed to SDKs (e.g. the statistics SDK): background tasks with an
 * optional main-thread post runnable, main-thread posting, and serial queues.
 */
public interface IYYTaskExecutor {
    void execute(Runnable task, long delayMillis);

    void execute(Runnable task, long delayMillis, int priority);

    void execute(Runnable task, Runnable postRunnable, long delayMillis);

    void execute(Runnable task, Runnable postRunnable, long delayMillis, int priority);

    void removeTask(Runnable task);

    boolean isMainThread();

    IQueueTaskExecutor createAQueueExcuter();

    void postToMainThread(Runnable runnable, long delayMillis);

    void postIdleRunnableToMainThread(Runnable runnable);

    void removeRunnableFromMainThread(Runnable runnable);
}
