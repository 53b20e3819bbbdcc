package com.yy.hiidostatis.api;

import com.yy.mobile.perf.taskexecutor.IYYTaskExecutor;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: holds the app executor that the SDK pool runs its tasks on, when one is set.
 * It records nothing remote.
 */
public class ExecutorProvider {
    private static volatile IYYTaskExecutor iyyTaskExecutor;

    public static void setIyyTaskExecutor(IYYTaskExecutor executor) {
        iyyTaskExecutor = executor;
    }

    public static IYYTaskExecutor getIyyTaskExecutor() {
        return iyyTaskExecutor;
    }
}
