/*
 * Declares a background executor: run a task after a delay, optionally with a priority and a
 * main-thread callBack, and use removeTask to take a task back.
 */
package com.yy.mobile.util.taskexecutor;

/**
 * Runs tasks in the background, after an optional delay in milliseconds; the optional callBack
 * runs on the main thread when the task is done.
 */
public interface ITaskExecutor {
    void execute(Runnable task, long delayTime);

    void execute(Runnable task, long delayTime, int priority);

    void execute(Runnable task, Runnable callBack, long delayTime);

    void execute(Runnable task, Runnable callBack, long delayTime, int priority);

    void removeTask(Runnable task);
}
