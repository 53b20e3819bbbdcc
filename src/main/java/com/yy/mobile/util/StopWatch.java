package com.yy.mobile.util;

import android.os.SystemClock;

/**
 * Measures elapsed time from start(); lap() gives the time since the last lap or start.
 */
public class StopWatch {

    protected final String tag;
    private long mStartTime;
    private long mLapTime;

    public StopWatch() {
        this("StopWatch");
    }

    public StopWatch(String tag) {
        this.tag = tag;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        mLapTime = mStartTime;
    }

    /** Milliseconds since start. */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }

    /** Milliseconds since the last lap (or start). */
    public long lap() {
        long now = SystemClock.elapsedRealtime();
        long lap = now - mLapTime;
        mLapTime = now;
        return lap;
    }
}
