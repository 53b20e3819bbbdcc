/*
 * Limits how many immediately due tasks run at once on YYTaskExecutor. Tasks with no delay wait in
 * a FIFO list, and startNextTask hands them out one at a time while fewer than maxConcurrency are
 * counted as running. Each task is wrapped in a TaskRunnable whose run calls onTaskFinished, on
 * success or failure, to release its slot and start the next pending task. Delayed tasks skip the
 * list and the cap, go straight to YYTaskExecutor, and are recorded in taskByRunnable so
 * removeTask can cancel them. Main-thread calls go straight to YYTaskExecutor, and queue executors
 * are wrapped without the cap.
 */
package com.bi.basesdk.hiido;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.perf.taskexecutor.IQueueTaskExecutor;
import com.yy.mobile.perf.taskexecutor.IYYTaskExecutor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.HardwareUtil;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Wraps hiido tasks into the local thread pool with a limited number of concurrently running tasks.
 */
public class HiidoTaskExecutor implements IYYTaskExecutor {
    /**
     * Set once when the class loads: 4 or more CPU cores allow 8 running tasks, and fewer cores
     * allow 6.
     */
    private static final int maxConcurrency;

    static {
        int cpuCoreCount = HardwareUtil.getCpuCoreCount();
        if (cpuCoreCount >= 4) maxConcurrency = 8;
        else maxConcurrency = 6;
    }

    /**
     * FIFO of tasks that are due now but waiting for a free slot; guarded by its own monitor.
     */
    private ArrayList<TaskRunnable> pendingTasks = new ArrayList<>();
    /**
     * Number of counted tasks handed to YYTaskExecutor and not yet finished. It is changed only
     * while holding the lock on this executor.
     */
    private volatile int runningCount = 0;
    /**
     * Maps a caller's delayed Runnable to its wrapper so removeTask can cancel the wrapper;
     * guarded by its own monitor. An entry is removed when its task finishes or is removed.
     */
    private HashMap<Runnable, TaskRunnable> taskByRunnable = new HashMap<>();

    /**
     * Called by each finished TaskRunnable. The counted flag is cleared under the same lock as the
     * decrement, so a task gives back only a slot it actually took. A finished delayed task was
     * never counted, but it still triggers startNextTask and can start one pending task.
     */
    private void onTaskFinished(TaskRunnable task) {
        synchronized (this) {
            if (task != null && task.counted) {
                task.counted = false;
                runningCount--;
            }
        }
        if (task != null) {
            synchronized (taskByRunnable) {
                taskByRunnable.remove(task.task);
            }
        }
        startNextTask();
    }

    /**
     * Starts at most one pending task per call. The slot is claimed inside the lock, by raising
     * the count and marking the task counted, and the hand-off to YYTaskExecutor happens outside
     * the lock. Example: with a cap of 6 and 6 running, a seventh immediate task stays queued
     * until one finishes; that task's onTaskFinished drops the count to 5, and this call then
     * starts the seventh.
     */
    private void startNextTask() {
        TaskRunnable task = null;
        synchronized (this) {
            // Takes the lock on this executor first, then the one on pendingTasks. Any code that
            // holds both must keep this order to avoid deadlock.
            if (runningCount < maxConcurrency)
                synchronized (pendingTasks) {
                    if (pendingTasks.size() > 0) {
                        task = pendingTasks.get(0);
                        pendingTasks.remove(0);
                    }
                }
            if (task != null) {
                runningCount++;
                task.counted = true;
            }
        }
        if (task != null) {
            YYTaskExecutor.execute(task, task.postRunnable, task.delayMillis, task.priority);
        }
    }

    @Override
    public void execute(Runnable task, long delayMillis) {
        // The overloads without a priority use 10.
        execute(task, null, delayMillis, 10);
    }

    @Override
    public void execute(final Runnable task, long delayMillis, int priority) {
        execute(task, null, delayMillis, priority);
    }

    @Override
    public void execute(final Runnable task, Runnable postRunnable, long delayMillis) {
        execute(task, postRunnable, delayMillis, 10);
    }

    @Override
    public void execute(final Runnable task, final Runnable postRunnable, long delayMillis, int priority) {
        // Only a positive delay takes this branch. A zero or negative delay counts as due now and
        // goes through the capped list.
        if (delayMillis > 0) {
            TaskRunnable runnable = new TaskRunnable(task);
            synchronized (taskByRunnable) {
                taskByRunnable.put(task, runnable);
            }
            // Submitted directly with counted left false, so this task neither waits for a slot
            // nor uses one.
            YYTaskExecutor.execute(runnable, postRunnable, delayMillis, priority);
        } else {
            synchronized (pendingTasks) {
                // The delay and priority are kept so startNextTask can pass them on once a slot is
                // free.
                pendingTasks.add(new TaskRunnable(task, postRunnable, delayMillis, priority));
            }
            startNextTask();
        }
    }

    @Override
    public boolean isMainThread() {
        return YYTaskExecutor.isMainThread();
    }

    @Override
    public void postIdleRunnableToMainThread(Runnable runnable) {
        YYTaskExecutor.postIdleRunnableToMainThread(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable, long delayMillis) {
        YYTaskExecutor.postToMainThread(runnable, delayMillis);
    }

    @Override
    public void removeRunnableFromMainThread(Runnable runnable) {
        YYTaskExecutor.removeRunnableFromMainThread(runnable);
    }

    @Override
    public void removeTask(Runnable task) {
        if (task == null) {
            return;
        }
        boolean removedFromMap = false;
        TaskRunnable runnable = null;
        // Looks up the wrapper by the caller's own Runnable. Only tasks submitted with a positive
        // delay and not yet finished are in the map.
        synchronized (taskByRunnable) {
            runnable = taskByRunnable.get(task);
            if (runnable != null) {
                removedFromMap = true;
                taskByRunnable.remove(task);
            }
        }
        // Also drops the first queued wrapper whose task is the same object, compared with ==.
        // Further duplicates stay queued.
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                Iterator<TaskRunnable> it = pendingTasks.iterator();
                while (it.hasNext()) {
                    TaskRunnable r = it.next();
                    if (r != null) {
                        if (r.task == task) {
                            // Breaking right after removing through the list means the iterator is
                            // never used after the list has changed.
                            pendingTasks.remove(r);
                            break;
                        }
                    }
                }

            }
        }
        // Only delayed tasks are in the map, so only they are cancelled underneath. They never
        // held a running slot, so the count is left alone.
        if (removedFromMap) {
            YYTaskExecutor.removeTask(runnable);
            startNextTask();
        }
    }

    @Override
    public IQueueTaskExecutor createAQueueExcuter() {
        // Queue executors come from YYTaskExecutor and are not subject to maxConcurrency.
        return new QueueExecutorWrapper(YYTaskExecutor.createAQueueExcuter());
    }

    /**
     * Wraps a caller's Runnable with the delay and priority that startNextTask passes on, plus a
     * flag recording whether it holds a slot.
     */
    private class TaskRunnable implements Runnable {
        public Runnable task;
        public Runnable postRunnable = null;
        public long delayMillis = 0;
        public int priority = 10;
        /**
         * True only while this task holds a running slot; read and written under the executor's
         * lock.
         */
        public boolean counted = false;

        TaskRunnable(Runnable task) {
            this.task = task;
        }

        TaskRunnable(Runnable task, Runnable postRunnable, long delayMillis, int priority) {
            this.task = task;
            this.postRunnable = postRunnable;
            this.delayMillis = delayMillis;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                if (task != null) {
                    task.run();
                }
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable()) {
                    if (task != null) {
                        synchronized (HiidoTaskExecutor.this) {
                            MLog.info("HiidoExecutor", "onTaskFinished:" + task + "  RunnablesToPost" + pendingTasks.size());
                        }
                    }
                }
            } catch (Throwable e) {
                // Releases the slot when the task throws too. If the exception came from the debug
                // logging after the first release, the cleared counted flag prevents a second
                // decrement. The error is then rethrown to YYTaskExecutor.
                onTaskFinished(this);
                MLog.info("HiidoExecutor", "onTaskFinished:" + task + " error:" + e);
                throw e;
            }
        }
    }

    /**
     * Adapts the util-package queue executor to the perf-package interface of the same name,
     * forwarding each call unchanged.
     */
    private static class QueueExecutorWrapper implements IQueueTaskExecutor {

        private com.yy.mobile.util.taskexecutor.IQueueTaskExecutor delegate;

        QueueExecutorWrapper(com.yy.mobile.util.taskexecutor.IQueueTaskExecutor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable task, long delayMillis) {
            delegate.execute(task, delayMillis);
        }

        @Override
        public void execute(Runnable task, long delayMillis, int priority) {
            delegate.execute(task, delayMillis, priority);
        }

        @Override
        public void execute(Runnable task, Runnable postRunnable, long delayMillis) {
            delegate.execute(task, postRunnable, delayMillis);
        }

        @Override
        public void execute(Runnable task, Runnable postRunnable, long delayMillis, int priority) {
            delegate.execute(task, postRunnable, delayMillis, priority);
        }

        @Override
        public void removeTask(Runnable task) {
            delegate.removeTask(task);
        }
    }
}
