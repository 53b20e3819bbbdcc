/*
 * Limits how many GSLB DNS tasks run at once by holding them in a FIFO list and handing at most 15
 * at a time to YYTaskExecutor, or 12 on devices with fewer than four cores. addTask appends a
 * wrapper and calls executeNext. When its task finishes or throws, each wrapper calls
 * onTaskFinished, which lowers the active count and starts the next queued task. The active count
 * and the queue are guarded by this object's monitor.
 */
package com.yy.mobile.util.taskexecutor.smartdns;

import com.yy.gslbsdk.thread.ThreadPoolMgr;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.HardwareUtil;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;

/**
 * 用于GSLB
 */
public class GSLBDnsExecutor implements ThreadPoolMgr.ITaskExecutor {
    private final String Tag = GSLBDnsExecutor.class.getName();

    private volatile int mCurrentActiveTasks = 0;
    private ArrayList<GSLBDnsRunnable> mRunnablesToPost = new ArrayList<GSLBDnsRunnable>();
    private static final int MAX_CONCURRENCY_TASKS = HardwareUtil.getCpuCoreCount() >= 4 ? 15 : 12;

    /**
     * Starts at most one queued task per call. The head is removed and the count raised under the
     * lock, then the task is dispatched outside it so the monitor is not held during dispatch.
     */
    private void executeNext() {
        GSLBDnsRunnable nextRunnable = null;
        synchronized (this) {
            if (mCurrentActiveTasks < MAX_CONCURRENCY_TASKS && mRunnablesToPost.size() > 0) {
                nextRunnable = mRunnablesToPost.get(0);
                mRunnablesToPost.remove(0);
                if (nextRunnable != null) {
                    mCurrentActiveTasks++;
                }
            }
        }

        if (nextRunnable != null) {
            YYTaskExecutor.execute(nextRunnable);
        }
    }

    /**
     * Runs on the thread that finished a task. Freeing a slot and then calling executeNext keeps
     * the queue draining by one task per completion.
     */
    private void onTaskFinished(GSLBDnsRunnable finishedTask) {
        synchronized (this) {
            mCurrentActiveTasks--;
        }
        executeNext();
    }

    @Override
    public boolean addTask(Runnable task) {
        synchronized (this) {
            mRunnablesToPost.add(new GSLBDnsRunnable(task));
        }
        executeNext();
        return true;
    }

    @Override
    public int getActiveCount() {
        return mCurrentActiveTasks;
    }

    @Override
    public int getPoolSize() {
        // Returns a fixed 20, independent of the concurrency limit.
        return 20;
    }

    @Override
    public void shutdownNow(long timeoutMillis) {
        // Drops only queued tasks. Tasks already dispatched keep running and still call
        // onTaskFinished.
        synchronized (this) {
            mRunnablesToPost.clear();
        }
    }

    /**
     * isShutdown and isTerminated return false even after shutdownNow.
     */
    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    private class GSLBDnsRunnable implements Runnable {
        private Runnable mRunnable;

        public GSLBDnsRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                if (mRunnable != null) {
                    mRunnable.run();
                }
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable()) {
                    if (mRunnable != null) {
                        synchronized (GSLBDnsExecutor.this) {
                            MLog.info(Tag, "onTaskFinished:" + mRunnable + "  RunnablesToPost" + mRunnablesToPost.size());
                        }
                    }
                }
            } catch (Throwable t) {
                // A failing task still frees its slot before the throwable is logged and rethrown,
                // so an exception does not permanently reduce concurrency.
                onTaskFinished(this);
                MLog.info(Tag, "onTaskFinished:" + mRunnable + " error:" + t);
                throw t;
            }
        }
    }

}
