/*
 * Runs Runnables on a shared priority thread pool, optionally after a delay and with a callback,
 * and posts work to the main thread, either directly or when the main looper goes idle. The public
 * execute overloads clamp their inputs and wrap the task in a pooled or new ExecutorRunnable. That
 * wrapper is either submitted at once or handed to a main-thread post that submits it later. Three
 * maps keyed by the caller's Runnable remember pending delayed posts, submitted wrappers and idle
 * handlers, so removeTask can cancel the task at whichever stage it is in. QueueRunnableExcuter
 * layers strictly serial execution on top of the same pool.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import okhttp3.internal.Util;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.glideadapter.GlideExecutorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;

public class YYTaskExecutor {
    private static final String TAG = "YYTaskExecutor";

    /**
     * 最小线程数量
     */
    private static final int MIN_THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() > 4 ? 10 : 6;
    /**
     * 最大线程数量
     */
    private static final int MAX_THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() > 4 ? 30 : 20;


    public static final int THREAD_PRIORITY_BACKGROUND = 10;

    public static final int THREAD_PRIORITY_LOW = 14;

    public static final int THREAD_PRIORITY_NORMAL = 5;

    public static final int THREAD_PRIORITY_HIGH = 0;

    /**
     * Shared worker pool behind every execute call; debuggable builds use the THROW strategy for
     * uncaught throwables, others LOG. Sizes depend on core count: 8 cores give 10 to 30 threads,
     * 4 cores give 6 to 20.
     */
    private static FifoPriorityThreadPoolExecutor sThreadPool =
            new FifoPriorityThreadPoolExecutor(MIN_THREADPOOL_SIZE, MAX_THREADPOOL_SIZE,
                    BasicConfig.getInstance().isDebuggable() ?
                            FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW
                            : FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);

    /**
     * Separate pool for blocking IO with no core threads; idle threads end after 60 seconds. The
     * SynchronousQueue holds nothing, so each submission goes to an idle thread or a new one, up
     * to 100; past that ThreadPoolExecutor rejects the task.
     */
    private static ThreadPoolExecutor sIOThreadPool = new ThreadPoolExecutor(0,
                100,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                Util.threadFactory("Lanvibex-IO-Pool", false));

    /**
     * Maps each delayed caller task to the main-thread Runnable that will submit it, so removeTask
     * can cancel it before the delay ends; that Runnable removes its own entry when it fires.
     */
    private static final HashMap<Runnable, Runnable> sDelayExecutorRunnableCache = new HashMap<>();

    /**
     * Maps each caller task to the ExecutorRunnable handed to sThreadPool, so removeTask can pull
     * it from the pool's queue; submitting the same task again replaces the earlier entry.
     */
    static final HashMap<Runnable, Runnable> sExecutorRunnableCache = new HashMap<>();

    private static Thread sMainThread = null;


    public static Executor getIOThreadPool() {
        return sIOThreadPool;
    }

    public static void execute(@NonNull final Runnable task) {
        execute(task, 0);
    }

    public static void execute(@NonNull final Runnable task, long delayTime) {
        execute(task, null, delayTime, THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(@NonNull final Runnable task, long delayTime, int priority) {
        execute(task, null, delayTime, priority);
    }

    public static void execute(@NonNull final Runnable task, Runnable callBack, long delayTime) {
        execute(task, callBack, delayTime, THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(@NonNull final Runnable task, Runnable callBack) {
        execute(task, callBack, 0);
    }

    public static void execute(@NonNull final Runnable task, Runnable callBack, long delayTime, int priority) {
        if (task == null) {
            return;
        }

        if (delayTime < 0) {
            delayTime = 0;
        }
        // Priority is clamped into 0..14, so -3 becomes THREAD_PRIORITY_HIGH (0) and 20 becomes
        // THREAD_PRIORITY_LOW (14); a negative delay was already turned into zero above.
        if (priority < THREAD_PRIORITY_HIGH) {
            priority = THREAD_PRIORITY_HIGH;
        } else if (priority > THREAD_PRIORITY_LOW) {
            priority = THREAD_PRIORITY_LOW;
        }

        // Reuses a recycled wrapper when the free list has one; obtain returns null on an empty
        // list, so a fresh YYTaskExecutorClosure is built instead.
        ExecutorRunnable realTask = ExecutorRunnable.obtain();

        if (realTask == null) {
            realTask = new YYTaskExecutorClosure();
        }

        realTask.task = task;
        realTask.callBack = callBack;
        realTask.priority = priority;
        realTask.delayTime = delayTime;
        realTask.startTaskTimeStamp = System.currentTimeMillis();

        // A delayed task waits on the main thread's handler rather than holding a pool thread;
        // when the delay expires, the posted Runnable drops its cache entry and submits the
        // wrapper through the private execute.
        if (delayTime > 0) {
            ExecutorRunnable executorRunnable = realTask;
            Runnable realRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (sDelayExecutorRunnableCache) {
                        sDelayExecutorRunnableCache.remove(task);
                    }
                    execute(executorRunnable);
                }
            };
            synchronized (sDelayExecutorRunnableCache) {
                sDelayExecutorRunnableCache.put(task, realRunnable);
            }

            postToMainThread(realRunnable, delayTime);
        } else {
            execute(realTask);
        }
    }

    /**
     * The wrapper is registered in sExecutorRunnableCache before submission so removeTask can find
     * it while it is still queued; nothing is submitted once the pool reports shutdown.
     */
    private static void execute(ExecutorRunnable task) {
        if (task == null || task.task == null) {
            return;
        }
        try {
            if (!sThreadPool.isShutdown()) {
                synchronized (sExecutorRunnableCache) {
                    sExecutorRunnableCache.put(task.task, task);
                }
                sThreadPool.execute(task);
            }
        } catch (Throwable e) {
            // Any failure from the pool, such as a rejection, is logged; debuggable builds also
            // rethrow it from the main thread, so it surfaces as a crash instead of passing
            // silently.
            if (BasicConfig.getInstance().isDebuggable()) {
                getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(getStackTraceString(e), e);
                    }
                });
            }
            MLog.error(TAG, "execute error two:", e);
        }
    }


    private static volatile HandlEx sMainThreadHandler;

    /**
     * Caches the main looper's thread on the first call and compares the current thread against it
     * by identity.
     */
    public static boolean isMainThread() {
        final Thread current = Thread.currentThread();
        if(sMainThread == null){
            final Looper mainLoop = Looper.getMainLooper();
            if(mainLoop != null){
                sMainThread = mainLoop.getThread();
            }
        }
        return sMainThread == current;
    }

    /**
     * Double-checked locking on the volatile field lazily creates one handler on the main looper,
     * shared by every caller.
     */
    static HandlEx getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            synchronized (YYTaskExecutor.class) {
                if (sMainThreadHandler == null) {
                    sMainThreadHandler = new HandlEx("MainThreadHandler + 8", Looper.getMainLooper());
                }
            }
        }
        return sMainThreadHandler;
    }

    public static void postToMainThread(@NonNull Runnable runnable) {
        postToMainThread(runnable, 0);
    }

    /**
     * A null runnable is ignored; delayMills goes straight to postDelayed, so the runnable runs on
     * the main thread after that many milliseconds.
     */
    public static void postToMainThread(@NonNull Runnable runnable, long delayMills) {
        if (runnable == null) {
            return;
        }
        getMainThreadHandler().postDelayed(runnable, delayMills);
    }


    private static final HashMap<Runnable, CustomIdelHandler> sMainThreadIdelRunnableCache = new HashMap<>();

    /**
     * Runs one Runnable on the main thread the first time the main MessageQueue goes idle, or
     * after 10 seconds through a delayed handler post, whichever comes first. Each path cancels
     * the other and removes the cache entry, so the runnable runs once.
     */
    private static class CustomIdelHandler implements MessageQueue.IdleHandler {

        private static final long mRunnableDelayTime = 10000L;// 10s
        /**
         * The main looper's MessageQueue is read from its mQueue field by reflection; when that
         * yields null, post throws an Error and stop does nothing.
         */
        private static final MessageQueue mMainThreadQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(), "mQueue");
        private static final Handler mHandler = new HandlEx("IdleHandler", Looper.getMainLooper());
        private final Runnable mPostRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMainThreadQueue != null) {
                    mMainThreadQueue.removeIdleHandler(CustomIdelHandler.this);
                }
                mRunnable.run();
                synchronized (sMainThreadIdelRunnableCache) {
                    sMainThreadIdelRunnableCache.remove(mRunnable);
                }
            }
        };
        private Runnable mRunnable;

        CustomIdelHandler(Runnable runnable) {
            this.mRunnable = runnable;
        }

        public void post() {
            if (mMainThreadQueue == null) {
                throw new Error("CustomIdelHandler main thread queue is null!");
            }

            mHandler.postDelayed(mPostRunnable, mRunnableDelayTime);
            mMainThreadQueue.addIdleHandler(this);
        }

        @Override
        public boolean queueIdle() {
            mHandler.removeCallbacks(mPostRunnable);
            mRunnable.run();
            synchronized (sMainThreadIdelRunnableCache) {
                sMainThreadIdelRunnableCache.remove(mRunnable);
            }
            // Returning false makes the MessageQueue drop this idle handler after this one call.
            return false;
        }

        /**
         * Cancels both the idle registration and the 10-second fallback post.
         */
        public void stop() {
            if (mMainThreadQueue != null) {
                mMainThreadQueue.removeIdleHandler(this);
                mHandler.removeCallbacks(mPostRunnable);
            }
        }
    }

    /**
     * 主线程空闲之时执行 runnable，最迟 10 秒后执行
     */
    public static void postIdleRunnableToMainThread(Runnable runnable) {
        // The handler is cached before it is posted so removeRunnableFromMainThread can find and
        // stop it.
        CustomIdelHandler customIdelHandler = new CustomIdelHandler(runnable);
        synchronized (sMainThreadIdelRunnableCache) {
            sMainThreadIdelRunnableCache.put(runnable, customIdelHandler);
        }
        customIdelHandler.post();
    }

    /**
     * Cancels the runnable whether it was queued with postToMainThread or with
     * postIdleRunnableToMainThread.
     */
    public static void removeRunnableFromMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getMainThreadHandler().removeCallbacks(runnable);
        CustomIdelHandler customIdelHandler;
        synchronized (sMainThreadIdelRunnableCache) {
            customIdelHandler = sMainThreadIdelRunnableCache.remove(runnable);
        }
        if (customIdelHandler != null) {
            customIdelHandler.stop();
        }
    }

    /**
     * Cancels a task at whatever stage it is in: a pending delayed post, a wrapper still queued in
     * sThreadPool, or a main-thread post of the same Runnable. Errors from the pool's remove are
     * only logged.
     */
    public static void removeTask(Runnable task) {
        if (task == null) {
            return;
        }
        Runnable delayTask;
        Runnable runnable;
        synchronized (sDelayExecutorRunnableCache) {
            delayTask = sDelayExecutorRunnableCache.remove(task);
        }
        if (delayTask != null) {
            getMainThreadHandler().removeCallbacks(delayTask);
        }

        synchronized (sExecutorRunnableCache) {
            runnable = sExecutorRunnableCache.remove(task);
        }
        removeRunnableFromMainThread(task);
        try {
            if (runnable != null && sThreadPool != null) {
                sThreadPool.remove(runnable);
            }
        } catch (Throwable e) {
            KLog.info(TAG, " error ignore: " + e.getMessage());
        }
    }

    public static Executor getThreadPool() {
        return sThreadPool;
    }

    @Nullable
    public static IQueueTaskExecutor createAQueueExcuter() {
        return new QueueRunnableExcuter();
    }

    public abstract static class RunnableEx implements Runnable {
        private Object mArg;

        public Object getArg() {
            return mArg;
        }

        public void setArg(Object mArg) {
            this.mArg = mArg;
        }
    }

    /**
     * Wrapper that sThreadPool actually runs; it carries the caller's task, an optional callback,
     * the priority and timing, and exposes the priority for ordering. Instances are reused through
     * a static singly linked free list capped at MAX_POOL_SIZE.
     */
    abstract static class ExecutorRunnable implements Runnable, Prioritized,
            Comparable<Prioritized> {
        Runnable task;
        Runnable callBack;
        int priority;
        long startTaskTimeStamp = 0;
        long delayTime = 0;
        private static final Object sPoolSync = new Object();
        private static ExecutorRunnable sPool;
        private static int sPoolSize = 0;
        private static final int MAX_POOL_SIZE = 100;
        private ExecutorRunnable mNext;

        /**
         * Pops the head of the free list under sPoolSync, or returns null when the list is empty.
         */
        public static ExecutorRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    ExecutorRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    sPoolSize--;
                    return m;
                }
                return null;
            }
        }

        private void reset() {
            task = null;
            callBack = null;
            priority = THREAD_PRIORITY_BACKGROUND;
            startTaskTimeStamp = 0;
            delayTime = 0;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public int hashCode() {
            return priority;
        }

        /**
         * Clears the fields, then pushes this instance onto the free list unless it already holds
         * 100; past that the instance is simply dropped.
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

        /**
         * Returns the other's priority minus this one's; for example, this at 0 against another at
         * 10 gives 10, so this compares as greater.
         */
        @Override
        public int compareTo(Prioritized other) {
            return other.getPriority() - priority;
        }
    }

    /**
     * Runs its tasks one at a time, in submission order, on sThreadPool. mTasks keeps the order,
     * mQueueExecutorRunnables maps each task to its wrapper, and mRunning is true while a wrapper
     * is dispatched; all three are guarded by this object's monitor.
     */
    private static class QueueRunnableExcuter implements IQueueTaskExecutor {
        private ArrayList<Runnable> mTasks = new ArrayList<>();
        private ArrayMap<Runnable, QueueExecutorRunnable> mQueueExecutorRunnables = new ArrayMap<>();
        private boolean mRunning = false;

        @Override
        public void execute(@NonNull final Runnable task, long delayTime) {
            execute(task, delayTime, THREAD_PRIORITY_BACKGROUND);
        }

        /**
         * Removing the dispatched wrapper clears mRunning and starts the next task; clearing its
         * dispatched flag makes the wrapper return at once if the pool still runs it.
         */
        @Override
        public void removeTask(Runnable task) {
            if (task == null) {
                return;
            }
            QueueExecutorRunnable executorRunnable;
            boolean wasDispatched = false;
            synchronized (this) {
                mTasks.remove(task);
                executorRunnable = mQueueExecutorRunnables.remove(task);
                if (executorRunnable != null && executorRunnable.dispatched) {
                    executorRunnable.dispatched = false;
                    mRunning = false;
                    wasDispatched = true;
                }
            }
            if (executorRunnable != null) {
                YYTaskExecutor.removeTask(executorRunnable);
            }
            if (wasDispatched) {
                executeNext();
            }
        }

        @Override
        public void execute(@NonNull final Runnable task, long delayTime, int priority) {
            execute(task, null, delayTime, priority);
        }

        @Override
        public void execute(@NonNull final Runnable task, Runnable callBack, long delayTime) {
            execute(task, callBack, delayTime, THREAD_PRIORITY_BACKGROUND);
        }


        @Override
        public void execute(@NonNull final Runnable task, final Runnable callBack, long delayTime, int priority) {
            if (task == null) {
                return;
            }
            // The wrapper runs only while it is still marked dispatched, and first removes its own
            // entries. It then runs the task and, if the task returns normally, posts the callback
            // to the main thread. The finally block clears mRunning and dispatches the next task
            // even when the task throws.
            QueueExecutorRunnable queueExecutorRunnable = new QueueExecutorRunnable() {
                @Override
                public void run() {
                    synchronized (QueueRunnableExcuter.this) {
                        if (!dispatched) {
                            return;
                        }
                        mTasks.remove(task);
                        mQueueExecutorRunnables.remove(task);
                    }
                    try {
                        task.run();

                        if (callBack != null) {
                            getMainThreadHandler().post(callBack);
                        }
                    } finally {
                        synchronized (QueueRunnableExcuter.this) {
                            // mRunning is cleared once the task returns or throws, so the next
                            // task in this queue can start.
                            mRunning = false;
                        }

                        executeNext();
                    }
                }
            };

            queueExecutorRunnable.task = task;
            queueExecutorRunnable.callBack = callBack;
            queueExecutorRunnable.delayMills = delayTime;
            queueExecutorRunnable.priority = priority;

            // Submitting a task that is already queued moves it to the tail and replaces its
            // wrapper.
            synchronized (this) {
                mTasks.remove(task);
                mTasks.add(task);
                mQueueExecutorRunnables.put(task, queueExecutorRunnable);
            }
            executeNext();
        }

        /**
         * Starts the head of mTasks only when nothing is dispatched. A task's delay is applied at
         * dispatch, so delays add up: two tasks with 100 ms delays start after about 100 ms, then
         * 100 ms after the first one finishes.
         */
        private void executeNext() {
            QueueExecutorRunnable realTask = null;
            synchronized (this) {
                if (mRunning) {
                    return;
                }
                if (!mRunning && mTasks.size() > 0) {
                    realTask = mQueueExecutorRunnables.get(mTasks.get(0));
                    realTask.dispatched = true;
                    mRunning = true;
                }
            }

            if (realTask != null) {
                YYTaskExecutor.execute(realTask, null, realTask.delayMills, realTask.priority);
            }
        }
    }

    /**
     * Adds the queue's own delay and a dispatched flag that marks the single wrapper currently
     * handed to the pool.
     */
    private abstract static class QueueExecutorRunnable extends ExecutorRunnable {
        long delayMills;
        boolean dispatched;

        private QueueExecutorRunnable() {
            super();
        }
    }

    /**
     * Shuts the shared pool down and clears the reference, under the class lock.
     */
    public static synchronized void destroy() {
        if (sThreadPool != null) {
            try {
                sThreadPool.shutdown();
            } catch (Throwable t) {
                KLog.error(TAG, "Empty Catch on destroy", t);
            }
            sThreadPool = null;
        }
    }

    static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Passes the shared pool to GlideExecutorAdapter.
     */
    public static void resetImageExecutor() {
        GlideExecutorAdapter.resetImageExecutor(sThreadPool);
    }
}
