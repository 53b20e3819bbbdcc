/*
 * Runs doSample repeatedly on one background HandlerThread that all samplers share through a
 * static field. Each run posts itself again after mSampleInterval while mShouldSample is true.
 * start() and stop() toggle that flag and clear pending posts, and calling either twice does
 * nothing more.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Do sth in runnable with looper handler at intervals
 */
abstract class AbstractSampler {
    /**
     * Used only when the constructor gets 0.
     */
    private static final int DEFAULT_SAMPLE_INTERVAL = 53;

    protected AtomicBoolean mShouldSample = new AtomicBoolean(false);
    protected long mSampleInterval;

    private static HandlerThreadWrapper sLoopThread = new HandlerThreadWrapper("loop");

    AbstractSampler(long sampleInterval) {
        // Only 0 is replaced here: 0 becomes 53 ms, while any other value is kept as given.
        this.mSampleInterval = sampleInterval == 0 ? DEFAULT_SAMPLE_INTERVAL : sampleInterval;
    }

    public void setSampleInterval(long sampleInterval) {
        // Values below 10 become 1000 ms, e.g. 5 gives 1000 and 10 is kept.
        if (sampleInterval < 10) {
            this.mSampleInterval = 1000;
        } else {
            this.mSampleInterval = sampleInterval;
        }
    }

    /**
     * The delay is read on each cycle, so a new interval applies from the next repost; the flag is
     * checked after doSample, so stop() during a sample prevents the repost.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doSample();
            if (mShouldSample.get()) {
                sLoopThread.getHandler().postDelayed(mRunnable, mSampleInterval);
            }
        }
    };

    abstract void doSample();

    public void start() {
        if (mShouldSample.get()) {
            return;
        }
        mShouldSample.set(true);
        // Removing first ensures at most one copy of the runnable is queued.
        sLoopThread.getHandler().removeCallbacks(mRunnable);
        sLoopThread.getHandler().post(mRunnable);
    }

    public void stop() {
        if (!mShouldSample.get()) {
            return;
        }
        mShouldSample.set(false);
        // A run already in progress completes but does not repost.
        sLoopThread.getHandler().removeCallbacks(mRunnable);
    }

    private static class HandlerThreadWrapper {
        private Handler handler = null;

        HandlerThreadWrapper(String threadName) {
            // Started in the constructor, so the static field starts the thread as soon as the
            // class is initialised.
            HandlerThread handlerThread = new HandlerThread("AnrChecker-" + threadName);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
