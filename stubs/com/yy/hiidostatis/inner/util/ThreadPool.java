package com.yy.hiidostatis.inner.util;

import com.yy.hiidostatis.api.ExecutorProvider;
import com.yy.mobile.perf.taskexecutor.IQueueTaskExecutor;
import com.yy.mobile.perf.taskexecutor.IYYTaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the SDK pool. Tasks run on the app executor when one was given through
 * ExecutorProvider, else on threads of its own; executeQueue runs tasks one at a time in order.
 * It records nothing remote.
 */
public class ThreadPool {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "hiido-pool");
            t.setDaemon(true);
            return t;
        }
    };

    private static final ThreadPool POOL = new ThreadPool();

    private final ExecutorService parallel = Executors.newCachedThreadPool(DAEMON);
    private final ExecutorService queue = Executors.newSingleThreadExecutor(DAEMON);
    private final SharedThreadTimer timer = new SharedThreadTimer();
    private IYYTaskExecutor queueOwner;
    private IQueueTaskExecutor appQueue;

    public static ThreadPool getPool() {
        return POOL;
    }

    public void execute(Runnable task) {
        IYYTaskExecutor executor = ExecutorProvider.getIyyTaskExecutor();
        if (executor != null) {
            executor.execute(task, 0);
        } else {
            parallel.execute(task);
        }
    }

    public void executeQueue(Runnable task) {
        IQueueTaskExecutor q = appQueue();
        if (q != null) {
            q.execute(task, 0);
        } else {
            queue.execute(task);
        }
    }

    public SharedThreadTimer getTimer() {
        return timer;
    }

    private synchronized IQueueTaskExecutor appQueue() {
        IYYTaskExecutor executor = ExecutorProvider.getIyyTaskExecutor();
        if (executor == null) {
            return null;
        }
        if (executor != queueOwner) {
            queueOwner = executor;
            appQueue = executor.createAQueueExcuter();
        }
        return appQueue;
    }
}
