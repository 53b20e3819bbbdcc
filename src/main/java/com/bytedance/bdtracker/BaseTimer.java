/*
 * Base for frame-driven timers: subclasses implement the tick, rate and reset hooks, while reset()
 * rewinds the shared state.
 */
package com.bytedance.bdtracker;

/**
 * A timer driven by frame timestamps: state is 0 until the first tick and 1 after it; startTime is
 * the timestamp the timer counts from, and pendingOffset (or -1 for none) is how far in it should
 * be at its first tick.
 */
public abstract class BaseTimer {
    int state = 0;
    long startTime;
    long pendingOffset = -1;

    /** Called on every frame; returns true when the timer is done. */
    abstract boolean onTick(long timestamp);

    abstract void onRateChanged(float rate);

    abstract void onReset();

    /** Starts the timer again from its next tick, offset by offset (or from 0 if below 0). */
    public void reset(long offset) {
        // state goes back to 0 before onReset() runs, so the subclass hook and the next tick both
        // see the timer as not yet started.
        state = 0;
        pendingOffset = offset;
        onReset();
    }
}
