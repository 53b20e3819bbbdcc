/*
 * Caps how many submitted runnables run at once on YYTaskExecutor. execute queues each task in
 * arrival order, and a task is passed to YYTaskExecutor only while the active count is below the
 * limit. When a wrapped task ends, normally or by throwing, it lowers the count and starts the
 * next queued task, so waiting tasks drain one per finish. This object's monitor guards the queue
 * and the counter.
 */
package com.yy.mobile.util.taskexecutor;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * sdk executor 线程控制
 */

public class SdkNormalExecutorAdapter implements Executor {

    private static final int MAX_CONCURRENCY_TASKS = 5;
    private int mMaxConcurrencyTasks;

    private volatile int mCurrentActiveTasks = 0;
    private ArrayList<ProtoRunnable> mRunnablesToPost = new ArrayList<ProtoRunnable>();
    private String mSdkDes;

    public SdkNormalExecutorAdapter(int concurrency, String sdkDes) {
        this.mMaxConcurrencyTasks = concurrency;
        this.mSdkDes = sdkDes;

        // Zero or negative concurrency falls back to 5, so new SdkNormalExecutorAdapter(0, null)
        // allows five tasks and logs under the class name.
        if (this.mMaxConcurrencyTasks <= 0) {
            this.mMaxConcurrencyTasks = MAX_CONCURRENCY_TASKS;
        }

        if (StringUtils.isEmpty(this.mSdkDes)) {
            this.mSdkDes = "SdkNormalExecutorAdapter";
        }
    }

    private ProtoRunnable findNextRunnableToPost() {
        ProtoRunnable result = null;
        synchronized (this) {
            // The limit check and the claim share one lock, so two callers cannot both start a
            // task past the limit; the oldest entry goes first.
            if (mCurrentActiveTasks < mMaxConcurrencyTasks
                    && mRunnablesToPost.size() > 0) {
                result = mRunnablesToPost.get(0);
                mRunnablesToPost.remove(0);
                if (result != null) {
                    mCurrentActiveTasks++;
                }
            }
        }
        return result;
    }

    private void executeNext() {
        // 开始下一个任务
        ProtoRunnable nextToPost = findNextRunnableToPost();
        if (nextToPost != null) {
            YYTaskExecutor.execute(nextToPost);
        }
    }

    private void onTaskFinished(ProtoRunnable protoRunnable) {
        synchronized (this) {
            mCurrentActiveTasks--;
        }
        executeNext();
    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this) {
            mRunnablesToPost.add(new ProtoRunnable(runnable));
        }
        executeNext();
    }

    private class ProtoRunnable implements Runnable {
        private Runnable mRunnable;

        public ProtoRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                if (mRunnable != null) {
                    mRunnable.run();
                }
                // The slot is freed before logging, and the catch path also frees it and then
                // rethrows so the failure still reaches the pool thread.
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable() && mRunnable != null) {
                    synchronized (SdkNormalExecutorAdapter.this) {
                        MLog.info(mSdkDes,"onTaskFinished:" + mRunnable + "  RunnablesToPost" + mRunnablesToPost.size());
                    }
                }

            } catch (Throwable t) {
                onTaskFinished(this);
                MLog.info(mSdkDes,"onTaskFinished:" + mRunnable + " error:" + t);
                throw t;
            }
        }
    }
}
