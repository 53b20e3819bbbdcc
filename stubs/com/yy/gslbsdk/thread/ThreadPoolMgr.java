/*
 * Stand-in for the YY GSLB (smart DNS) SDK, which can't be had here: only the executor hook that
 * the app implements (GSLBDnsExecutor), so the SDK can run its lookups on the app's threads.
 */
package com.yy.gslbsdk.thread;

public class ThreadPoolMgr {

    /** The executor that the SDK hands its tasks to. */
    public interface ITaskExecutor {
        boolean addTask(Runnable task);

        int getActiveCount();

        int getPoolSize();

        void shutdownNow(long timeoutMillis);

        boolean isShutdown();

        boolean isTerminated();
    }

    private static ITaskExecutor sExecutor;

    public static void setTaskExecutor(ITaskExecutor executor) {
        sExecutor = executor;
    }

    public static ITaskExecutor getTaskExecutor() {
        return sExecutor;
    }
}
