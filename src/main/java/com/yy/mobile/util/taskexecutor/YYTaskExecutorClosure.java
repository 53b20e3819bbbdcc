/*
 * Runs a queued task and then posts its callBack for YYTaskExecutor; a task that throws skips its
 * callBack. Afterwards it removes the task's entry from the shared sExecutorRunnableCache and
 * recycles itself.
 */
package com.yy.mobile.util.taskexecutor;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

/**
 * The pooled wrapper that YYTaskExecutor runs on its pool: runs the task, posts the callBack to
 * the main thread, forgets the task and goes back to the pool. A throwing task is logged; in
 * debuggable builds it is rethrown on the main thread (YYTaskExecutorClosure1x1).
 */
class YYTaskExecutorClosure extends YYTaskExecutor.ExecutorRunnable {

    private static final String TAG = "YYTaskExecutor";

    @Override
    public void run() {
        // The fields are read once into locals so the finally block unregisters the same task that
        // ran.
        Runnable currentTask = task;
        Runnable currentCallBack = callBack;
        try {
            if (currentTask != null) {
                currentTask.run();
            }
            if (currentCallBack != null) {
                YYTaskExecutor.getMainThreadHandler().post(currentCallBack);
            }
        } catch (Throwable t) {
            MLog.error(TAG, "task error:", t);
            if (BasicConfig.getInstance().isDebuggable()) {
                YYTaskExecutor.getMainThreadHandler().post(new YYTaskExecutorClosure1x1(this, t));
            }
        } finally {
            synchronized (YYTaskExecutor.sExecutorRunnableCache) {
                // The entry is removed only while it still maps to this closure, so a newer
                // closure registered for the same task object is kept; the lock keeps the check
                // and the remove together.
                if (currentTask != null && YYTaskExecutor.sExecutorRunnableCache.get(currentTask) == this) {
                    YYTaskExecutor.sExecutorRunnableCache.remove(currentTask);
                }
            }
            // Recycling comes last, once the cache no longer points at this instance.
            recycle();
        }
    }
}
