/*
 * Runs background work on a pool whose unbounded PriorityBlockingQueue orders the waiting tasks.
 * Tasks from submit pass through newTaskFor, which wraps them in a LoadTask carrying their
 * Prioritized priority (0 when absent) and a sequence number from the shared ordering counter;
 * LoadTask.compareTo ranks by priority and breaks ties with that number. afterExecute reads each
 * finished task's result so that a failure held inside the future reaches the chosen
 * UncaughtThrowableStrategy. Threads come from BackgroundThreadFactory and run at background
 * priority.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool whose queue orders tasks by priority (lower number first) and, among equal
 * priorities, by submission order. Tasks given to execute must be Comparable; submitted ones are
 * wrapped with their Prioritized priority. Failures of submitted tasks go to the strategy.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "FifoPriorityThreadPool";

    /** What to do with a throwable that a submitted task ended with. */
    public enum UncaughtThrowableStrategy {
        IGNORE,
        LOG {
            @Override
            protected void handle(Throwable t) {
                Log.e(TAG, "Request threw uncaught throwable", t);
            }
        },
        THROW {
            @Override
            protected void handle(Throwable t) {
                super.handle(t);
                // The wrapping RuntimeException leaves afterExecute on the worker thread that ran
                // the task.
                throw new RuntimeException(t);
            }
        };

        protected void handle(Throwable t) {
        }
    }

    /**
     * One counter serves all submissions, so each LoadTask gets a unique, increasing order that
     * keeps equal priorities first-in, first-out.
     */
    private final AtomicInteger ordering = new AtomicInteger();
    private final UncaughtThrowableStrategy uncaughtThrowableStrategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                          UncaughtThrowableStrategy uncaughtThrowableStrategy) {
        // With an unbounded queue, ThreadPoolExecutor starts threads beyond corePoolSize only when
        // an offer fails, which never happens here; the pool stays at corePoolSize threads, and
        // the 0 ms keep-alive applies only to such extra threads.
        super(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(),
                new BackgroundThreadFactory());
        this.uncaughtThrowableStrategy = uncaughtThrowableStrategy;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new LoadTask<>(runnable, value, ordering.getAndIncrement());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new LoadTask<>(callable, ordering.getAndIncrement());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // A FutureTask keeps its task's exception instead of throwing it, so t is null here and
        // the failure is found by calling get; cancelled futures are skipped because get would
        // throw CancellationException, which is not caught.
        if (t == null && r instanceof Future<?>) {
            Future<?> future = (Future<?>) r;
            if (future.isDone() && !future.isCancelled()) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    // The strategy receives the ExecutionException wrapper, not its cause.
                    uncaughtThrowableStrategy.handle(e);
                }
            }
        }
    }

    private static final class BackgroundThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread("yy-task-pool-" + count.getAndIncrement()) {
                @Override
                public void run() {
                    // This is set inside run because setThreadPriority without a thread id applies
                    // to the calling thread, which is the new worker itself.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            };
            return thread;
        }
    }

    static final class LoadTask<T> extends FutureTask<T> implements Comparable<LoadTask<?>> {
        private final int priority;
        private final int order;

        LoadTask(Runnable runnable, T result, int order) {
            super(runnable, result);
            this.priority = runnable instanceof Prioritized ? ((Prioritized) runnable).getPriority() : 0;
            this.order = order;
        }

        LoadTask(Callable<T> callable, int order) {
            super(callable);
            this.priority = callable instanceof Prioritized ? ((Prioritized) callable).getPriority() : 0;
            this.order = order;
        }

        @Override
        public int compareTo(LoadTask<?> other) {
            // Example: priority 0 with order 5 against priority 1 with order 2 gives -1, so the
            // first runs first; equal priorities of 2 with orders 3 and 7 give -4.
            int result = priority - other.priority;
            return result != 0 ? result : order - other.order;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof LoadTask) {
                LoadTask<?> other = (LoadTask<?>) o;
                return order == other.order && priority == other.priority;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return 31 * priority + order;
        }
    }
}
