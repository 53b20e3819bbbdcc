package com.yy.mobile.util.taskexecutor;

/**
 * An executor that runs its tasks one at a time, in the order they were given.
 */
public interface IQueueTaskExecutor extends ITaskExecutor {
}
