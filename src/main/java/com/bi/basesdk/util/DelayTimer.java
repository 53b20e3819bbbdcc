package com.bi.basesdk.util;

import java.util.Timer;

/**
 * Timer that reports periodic ticks with the time left and expires once
 * the task's delay has passed.
 */
public abstract class DelayTimer extends Timer {
    /**
     * Scheduled time the countdown started; negative means no countdown is active.
     */
    long lastExecutionTime;
    /**
     * When set, the next run restarts the countdown and clears this flag.
     */
    boolean resetPending;

    /**
     * Periodic ticks, with time left in millis
     */
    public abstract void onTick(long millis);

    /**
     * Timer expired
     */
    public abstract void onExpired();
}
