/*
 * Adds main-thread checks, delayed, idle and removable main-thread posting, and a factory for
 * queue executors, to ITaskExecutor.
 */
package com.yy.mobile.util.taskexecutor;

public interface IYYTaskExecutor extends ITaskExecutor {
    public boolean isMainThread();

    public IQueueTaskExecutor createAQueueExcuter();

    public void postToMainThread(Runnable runnable, long delayed);

    public void postIdleRunnableToMainThread(Runnable runnable);

    public void removeRunnableFromMainThread(Runnable runnable);
}
