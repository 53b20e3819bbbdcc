/*
 * Declares a serial executor taking a delay, optionally a priority and a postRunnable paired with
 * the task; removeTask names a task by the Runnable given to execute.
 */
package com.yy.mobile.perf.taskexecutor;

/**
 * An executor that runs its tasks one after another, in the order they were given (for SDKs
 * that take the app's executor).
 */
public interface IQueueTaskExecutor {
    void execute(Runnable task, long delayMillis);

    void execute(Runnable task, long delayMillis, int priority);

    void execute(Runnable task, Runnable postRunnable, long delayMillis);

    void execute(Runnable task, Runnable postRunnable, long delayMillis, int priority);

    void removeTask(Runnable task);
}
