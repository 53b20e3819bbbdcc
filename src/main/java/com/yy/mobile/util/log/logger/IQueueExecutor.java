/*
 * Runs submitted tasks; GeneralLogger passes each log record to one.
 */
package com.yy.mobile.util.log.logger;

public interface IQueueExecutor {
    public void execute(Runnable runnable);
}
