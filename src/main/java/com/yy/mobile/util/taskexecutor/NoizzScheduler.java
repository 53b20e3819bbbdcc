/*
 * Provides an RxJava Scheduler backed by a pool with no core threads, unlimited threads and
 * 60-second idle timeout, where a SynchronousQueue hands each task directly to a thread.
 */
package com.yy.mobile.util.taskexecutor;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.RxThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NoizzScheduler
{
    // Tasks rejected by the pool fall back to YYTaskExecutor
    public static final Scheduler IO = Schedulers.from(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new RxThreadFactory("RxNoizz-io"),(runnable, executor) -> {
        // A shut-down pool drops the rejected task instead of forwarding it.
        if (!executor.isShutdown()) {
            YYTaskExecutor.execute(runnable);
        }
    }));
}
