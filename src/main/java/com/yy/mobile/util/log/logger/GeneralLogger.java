/*
 * Logger that writes records through an IPrinter on a background worker. log() may append the call
 * site, mirrors the record to Android's log when enabled or for errors, then fills a pooled
 * LoggerRunnable and passes it to the executor. The worker runs the task, which prints it and
 * returns it to the pool. flush() asks the worker to flush the printer before its next task; after
 * stop() pending work is cleared and records are no longer queued. Instances come only from
 * Builder, which sets the printer's path and listener before construction.
 */
package com.yy.mobile.util.log.logger;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;
import com.yy.mobile.util.log.logger.printer.IPrinter;
import com.yy.mobile.util.log.logger.printer.IPrinterFactory;
import com.yy.mobile.util.log.logger.printer.LocalFilePrinter;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GeneralLogger extends AbstractLogger {

    private static final String TAG = "GeneralLogger";
    /**
     * Either the executor given to the Builder or the internal MyExcutor thread; stop() sets it to
     * null, which makes log() skip queuing.
     */
    private IQueueExecutor mExecutor;
    private IPrinter mPrinter;
    private boolean mStoped;
    /**
     * When true, every record is also sent to AndroidPrinter; error records go there regardless.
     */
    private boolean mOpenAndroidLog;

    /**
     * Creates and starts the worker thread used when no executor was supplied.
     */
    private void initExecutor() {
        MyExcutor mLoggerExecutor = new MyExcutor();
        mExecutor = mLoggerExecutor;
        mLoggerExecutor.start();
    }

    /**
     * Single worker thread fed by an unbounded blocking queue; tasks run one at a time in queue
     * order.
     */
    private static class MyExcutor extends Thread implements IQueueExecutor {

        /**
         * After more than five unexpected throwables (the sixth), run() returns and execute()
         * refuses new tasks.
         */
        private static final int MAX_UNKNOWN_EXCEPTION = 5;
        private final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
        private Runnable mRunnableToRun;
        /**
         * Written by the flushing thread and read by the worker, hence volatile. Only one pending
         * flush is held, so a second flush() before the worker checks replaces the first.
         */
        private volatile Runnable mFlushRunable = null;
        private int mCatchNum = 0;

        /**
         * Drops pending records but does not end the thread; the worker goes on waiting in take().
         */
        public void doStop() {
            if (isAlive() && !isInterrupted()) {
                try {
                    mQueue.clear();
                } catch (Exception e) {
                    Log.e(TAG, "doStop() error", e);
                }
            }
        }

        @Override
        public void execute(Runnable runnable) {
            // Once the worker has quit because of errors, nothing more is queued.
            if (mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                Log.e(TAG, "GeneralLogger is stop working !");
                return;
            }
            // If the thread has not started or has already ended, the record is discarded.
            if (!isAlive() || isInterrupted()) {
                return;
            }
            try {
                // The queue is unbounded, so put() does not wait for space; it can only fail if
                // the calling thread is interrupted.
                mQueue.put(runnable);
            } catch (InterruptedException e) {
                if (BasicConfig.getInstance().isDebuggable())
                    Log.e(TAG, "put log runnable error", e);
            }
        }

        public void flush(Runnable runnable) {
            // The flush runs at the start of the worker's next loop, ahead of records still
            // waiting in the queue.
            mFlushRunable = runnable;
            mQueue.offer(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void run() {
            setName("GeneralLog Thread");
            while (true) {
                // The pending flush is checked only before take(). flush() queues an empty task
                // so that a waiting take() returns and the flush runs.
                try {
                    Runnable flushRunnable = mFlushRunable;
                    if (flushRunnable != null) {
                        mFlushRunable = null;
                        flushRunnable.run();
                    }
                    mRunnableToRun = mQueue.take();
                    if (mRunnableToRun != null) {
                        mRunnableToRun.run();
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "run error 1", e);
                } catch (NullPointerException e) {
                    Log.e(TAG, "run error 2", e);
                } catch (Throwable e) {
                    // Only throwables other than interrupts and null pointer errors count toward
                    // the limit that ends the thread.
                    mCatchNum++;
                    if (mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                        return;
                    }
                    // Logging the failure is guarded as well, so a failing Log call cannot end the
                    // loop early.
                    try {
                        Log.e(TAG, "run error 3", e);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }

        @Override
        public void start() {
            super.start();
        }
    }

    @Override
    public void flush() {
        // Only the built-in worker supports flushing; with a custom executor from the Builder this
        // does nothing.
        if (mExecutor != null && mExecutor instanceof MyExcutor) {

            // Raises the worker's priority so queued output drains sooner; the flush job sets it
            // back to normal when it runs on the worker itself.
            if (mExecutor instanceof Thread) {
                Thread t = (Thread) mExecutor;
                t.setPriority(Thread.MAX_PRIORITY);
            }
            MyExcutor mLoggerExecutor = (MyExcutor) mExecutor;
            mLoggerExecutor.flush(new Runnable() {
                @Override
                public void run() {
                    // Markers are written only below info (verbose or debug). They go through
                    // log(), which queues them, so they are printed after this flush job ends
                    // rather than inside it.
                    if (GeneralLogger.this.mOutputLevel < LogLevel.LEVEL_INFO)
                        log(LogLevel.LEVEL_INFO_STR, System.currentTimeMillis(), "", TAG, null, "flush!");
                    mPrinter.flush(true);
                    if (GeneralLogger.this.mOutputLevel < LogLevel.LEVEL_INFO)
                        log(LogLevel.LEVEL_INFO_STR, System.currentTimeMillis(), "", TAG, null, "flush end!");

                    Thread thread = Thread.currentThread();
                    thread.setPriority(Thread.NORM_PRIORITY);
                }
            });
        }

    }

    public String getCurrentLogFilePath() {
        return mPrinter.getCurrentLogFilePath();
    }

    @Override
    public void stop() {
        // After this, log() still mirrors to Android's log but returns before queuing; the worker
        // thread keeps running idle.
        if (mExecutor != null && mExecutor instanceof MyExcutor) {
            MyExcutor mLoggerExecutor = (MyExcutor) mExecutor;
            mLoggerExecutor.doStop();
        }
        mExecutor = null;
        mStoped = true;
    }

    /**
     * A null executor starts a new worker thread, one per logger instance built this way.
     */
    private GeneralLogger(IPrinter printer, IQueueExecutor executor) {
        mExecutor = executor;
        if (mExecutor == null) {
            initExecutor();
        }
        mPrinter = printer;
    }

    public void setOpenAndroidLogFlag(boolean value) {
        mOpenAndroidLog = value;
    }

    @Override
    public void setOutputLevel(int level) {
        super.setOutputLevel(level);
    }

    public void setPrinterListener(IPrinterListener l) {
        mPrinter.setListener(l);
    }

    public void updatePath(String logPath, String mainLogFileNamePrefix, String currentProcessName) {
        mPrinter.updatePath(logPath, mainLogFileNamePrefix, currentProcessName);
    }

    @Override
    public void log(String level, long time, String thread, String tag, Throwable throwable,
                    String msgWithFormat, Object... args) {

        // In debuggable builds, stack frame 6 is taken as the call site and its file and line are
        // appended to the format string. The index is fixed, so the reported location depends on
        // how many calls lie between the logging site and here.
        if (BasicConfig.getInstance().isDebuggable()) {
            StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            if (!FP.empty(stackTraces) && stackTraces.length > 6) {
                StackTraceElement e = stackTraces[6];
                msgWithFormat += " (" + e.getFileName() + " " + e.getLineNumber() + ")";
            }
        }

        // This is a reference comparison, so only the LEVEL_ERROR_STR constant itself matches,
        // which is what AbstractLogger passes for errors.
        if (mOpenAndroidLog || level == LogLevel.LEVEL_ERROR_STR) {
            AndroidPrinter.log(level, tag, throwable, msgWithFormat, args);
        }
        // After stop() the executor is null, so the record goes no further than the Android mirror
        // above.
        if (mExecutor == null || mPrinter == null)
            return;
        // Reuses a free pooled task when one exists; the worker returns it to the pool after
        // printing.
        LoggerRunnable runnable = LoggerRunnable.obtain();
        runnable.throwable = throwable;
        runnable.level = level;
        runnable.time = time;
        runnable.thread = thread;
        runnable.tag = tag;
        runnable.msgWithFormat = msgWithFormat;
        runnable.args = args;
        runnable.printer = mPrinter;

        mExecutor.execute(runnable);
    }

    // 可复用的日志任务, 通过对象池避免频繁创建
    private static class LoggerRunnable implements Runnable {

        public Throwable throwable;
        public String level;
        public long time;
        public String thread;
        public String tag;
        public String msgWithFormat;
        public Object[] args;
        public IPrinter printer;

        /**
         * Links free tasks into a stack whose head is sPool.
         */
        private LoggerRunnable mNext;
        private static LoggerRunnable sPool;
        /**
         * At most 500 free tasks are kept; any recycled beyond that are left to the garbage
         * collector.
         */
        private static final int MAX_POOL_SIZE = 500;
        private static int sPoolSize;
        private static final Object sPoolSync = new Object();

        /**
         * Pops the head of the free list under the lock; with an empty pool, a new task is
         * allocated outside the lock.
         */
        public static LoggerRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    LoggerRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new LoggerRunnable();
        }

        /**
         * Clears every reference so a pooled task does not keep messages, arguments or the printer
         * reachable.
         */
        private void reset() {
            level = thread = tag = msgWithFormat = null;
            args = null;
            throwable = null;
            printer = null;
            time = 0;
        }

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
            // A task with no printer returns without printing and is not put back in the pool.
            if (printer == null) {
                return;
            }

            printer.log(level, time, thread, tag, throwable, msgWithFormat, args);
            // Recycled only after printing returns; if the printer throws, the task is not
            // returned and the worker's catch handles the throwable.
            recycle();
        }
    }

    public static class Builder {

        /**
         * Defaults to 0, below verbose, so if it is never set every level is output.
         */
        private int mLogLevel;
        private String mDir;
        private IQueueExecutor mExecutor;
        private IPrinterListener mPrinterListener;
        private String mFileNamePrefix;
        private IPrinter mPrinter;
        private boolean mOpenAndroidLog;

        private String mProcessName = "";

        private Builder(String dir, String filePrefix, String processName) {
            mDir = dir;
            mFileNamePrefix = filePrefix;
            mProcessName = processName;
        }

        /**
         * Directory and prefix must be non-null and non-empty; the process name is not checked.
         */
        public static Builder obtain(String dir, String filePrefix, String processName) {
            if (Utils.isEmpty(dir) || Utils.isEmpty(filePrefix)) {
                throw new RuntimeException("GeneralLoggerlogDir and logName must be not empty!");
            }
            return new Builder(dir, filePrefix, processName);
        }

        public Builder setExecutor(IQueueExecutor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder setOpenAndroidLogFlag(boolean value) {
            mOpenAndroidLog = value;
            return this;
        }

        public Builder setOutputLevel(int aLevel) {
            mLogLevel = aLevel;
            return this;
        }

        /**
         * Takes the factory's printer at once; a null factory clears any printer, so build() falls
         * back to LocalFilePrinter.
         */
        public Builder setPrinterFactory(IPrinterFactory factory) {
            if (factory != null) {
                mPrinter = factory.getPrinter();
            } else {
                mPrinter = null;
            }
            return this;
        }

        public Builder setPrinterListener(IPrinterListener l) {
            mPrinterListener = l;
            return this;
        }

        public GeneralLogger build() {
            if (mPrinter == null) {
                mPrinter = new LocalFilePrinter();
            }

            // The printer's path and listener are set before the logger exists, so they are in
            // place before the worker can run any task.
            mPrinter.updatePath(mDir, mFileNamePrefix, mProcessName);
            mPrinter.setListener(mPrinterListener);

            GeneralLogger logger = new GeneralLogger(mPrinter, mExecutor);
            logger.setOutputLevel(mLogLevel);
            logger.setOpenAndroidLogFlag(mOpenAndroidLog);
            return logger;
        }
    }
}
