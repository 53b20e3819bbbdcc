/*
 * Installs an ExecutorService on ImageLoader that forwards every call to the given
 * FifoPriorityThreadPoolExecutor. Only submit(Runnable) behaves differently. It wraps the task in
 * a pooled ExecutorRunnable whose priority, from 0 to 10, comes from the task's Glide priority, so
 * the pool can order the work. After running its task, the wrapper returns itself to a static free
 * list, so repeated submissions reuse up to 100 wrapper objects instead of allocating new ones.
 */
package com.yy.mobile.util.taskexecutor.glideadapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.taskexecutor.FifoPriorityThreadPoolExecutor;
import com.yy.mobile.util.taskexecutor.Prioritized;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GlideExecutorAdapter {

    /**
     * Each call builds and registers a new anonymous adapter, and the captured pool receives all
     * later work.
     */
    public static void resetImageExecutor(FifoPriorityThreadPoolExecutor sThreadPool) {
        ImageLoader.setExecutor(new ExecutorService() {
            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
                return sThreadPool.awaitTermination(timeout, unit);
            }

            @Override
            public void execute(Runnable command) {
                sThreadPool.execute(command);
            }

            @NonNull
            @Override
            public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
                return sThreadPool.invokeAll(tasks);
            }

            @NonNull
            @Override
            public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
                return sThreadPool.invokeAny(tasks);
            }

            @Override
            public boolean isShutdown() {
                return sThreadPool.isShutdown();
            }

            @Override
            public boolean isTerminated() {
                return sThreadPool.isTerminated();
            }

            @Override
            public void shutdown() {
                sThreadPool.shutdown();
            }

            @NonNull
            @Override
            public List<Runnable> shutdownNow() {
                return sThreadPool.shutdownNow();
            }

            @NonNull
            @Override
            public <T> Future<T> submit(Callable<T> task) {
                return sThreadPool.submit(task);
            }

            @NonNull
            @Override
            public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
                return sThreadPool.invokeAll(tasks, timeout, unit);
            }

            @Override
            public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return sThreadPool.invokeAny(tasks, timeout, unit);
            }

            @NonNull
            @Override
            public <T> Future<T> submit(Runnable task, T result) {
                return sThreadPool.submit(task, result);
            }

            @NonNull
            @Override
            public Future<?> submit(Runnable task) {
                // The wrapper may come from the free list, and reset clears only task, so both
                // task and priority must be assigned on every obtained instance.
                ExecutorRunnable executorRunnable = ExecutorRunnable.obtain();
                executorRunnable.task = task;
                // 0 is the highest priority, 10 the lowest
                executorRunnable.priority = 5;
                // Tasks that are not Prioritized keep the middle priority 5, and so do Prioritized
                // tasks that report any value other than the three matched ordinals, such as
                // NORMAL.
                if (task instanceof Prioritized) {
                    int priority = ((Prioritized) task).getPriority();
                    // The reported value is compared with Glide Priority ordinals. For example, a
                    // task reporting HIGH's ordinal is mapped to 0 and runs ahead of priority-5
                    // work.
                    if (priority == Priority.HIGH.ordinal() || priority == Priority.IMMEDIATE.ordinal()) {
                        executorRunnable.priority = 0;
                    } else if (priority == Priority.LOW.ordinal()) {
                        executorRunnable.priority = 10;
                    }
                }
                // The pool receives the wrapper rather than the original task, so the returned
                // Future tracks the wrapper's run.
                return sThreadPool.submit(executorRunnable);
            }
        });
    }

    /**
     * Wraps a submitted Runnable with a priority that the thread pool reads through Prioritized.
     * Instances are pooled in a singly linked free list threaded through mNext.
     */
    private static class ExecutorRunnable implements Runnable, Prioritized {

        int priority;
        Runnable task;

        public ExecutorRunnable() {
        }

        /**
         * Every read and write of sPool and sPoolSize happens under this lock, because obtain and
         * recycle may run on different threads.
         */
        private static final Object sPoolSync = new Object();
        private static ExecutorRunnable sPool;
        private static int sPoolSize = 0;
        private static final int MAX_POOL_SIZE = 100;

        private ExecutorRunnable mNext;


        /**
         * Pops the head of the free list and clears its mNext so it no longer links to the rest of
         * the list. When the list is empty, a new instance is allocated outside the lock.
         */
        public static ExecutorRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    ExecutorRunnable m = sPool;
                    sPool = sPool.mNext;
                    m.mNext = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new ExecutorRunnable();
        }

        private void reset() {
            task = null;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        /**
         * Pushes this instance onto the head of the free list. Once 100 are held, further
         * instances are not kept.
         */
        void recycle() {
            reset();
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    mNext = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }

        @Override
        public void run() {
            // Copying task into a local means the null check and the call use the same reference.
            Runnable runnable = task;
            if (runnable == null) {
                recycle();
                return;
            }
            // Recycling happens only after the wrapped task returns, so the instance is not reused
            // while its task is still running.
            runnable.run();
            recycle();
        }
    }
}
