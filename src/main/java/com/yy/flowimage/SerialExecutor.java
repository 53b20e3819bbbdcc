/*
 * Runs submitted tasks one after another on a thread pool shared by all instances. Each instance
 * keeps its own queue; a task is wrapped so that when it finishes, even by throwing, the next one
 * is handed to the pool. Subclasses get onStartProcessAnimate when a chain starts and
 * onEndProcessAnimate when the queue runs empty. After cancelSericalExecutor, finished tasks start
 * no successor and new submissions start no chain.
 */
package com.yy.flowimage;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SerialExecutor {
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private final static int KEEP_ALIVE = 1;
    /**
     * With 8 CPUs this gives 9 core threads and at most 17, with up to 128 tasks waiting in the
     * shared queue.
     */
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private final static BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingDeque<>(128);
    private final static ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "Serial thread #" + mCount.getAndIncrement());
        }
    };
    private final static ThreadPoolExecutor THREAD_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
        KEEP_ALIVE,
        TimeUnit.SECONDS,
        sPoolWorkQueue,
        sThreadFactory);

    private ArrayDeque<Runnable> mArrayDeque = new ArrayDeque<>();
    /**
     * Non-null while a task of this instance is queued in the pool or running; execute uses null
     * to mean idle.
     */
    private Runnable mActive;
    private AtomicBoolean atomicRunning = new AtomicBoolean(false);
    private AtomicBoolean atomicDestroy = new AtomicBoolean(false);

    /**
     * Called from a finished task on a pool thread and from execute; both hold the instance lock.
     */
    private synchronized void scheduleNext() {
        // When the queue is empty, mActive becomes null, so the next execute starts a new chain
        // and calls onStartProcessAnimate again.
        if ((mActive = mArrayDeque.poll()) != null) {
            THREAD_EXECUTOR.execute(mActive);
        } else {
            atomicRunning.set(false);
            // On a pool thread this runs while the instance lock is held.
            onEndProcessAnimate();
        }
    }

    public void cancelSericalExecutor() {
        atomicDestroy.set(true);
    }

    public synchronized void execute(final Runnable r) {
        mArrayDeque.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    if (!atomicDestroy.get()) {
                        scheduleNext();
                    } else {
                        // The chain stops here and tasks still queued are not run.
                        Log.d("VideoComposeView", "销毁线程池");
                    }
                }
            }
        });
        // A task added while another is active just waits in the queue for the running task's
        // finally block.
        if (mActive == null && !atomicDestroy.get()) {
            atomicRunning.set(true);
            onStartProcessAnimate();
            scheduleNext();
        }
    }

    public boolean isProcessAnimations() {
        return atomicRunning.get();
    }

    public abstract void onStartProcessAnimate();

    public abstract void onEndProcessAnimate();
}
