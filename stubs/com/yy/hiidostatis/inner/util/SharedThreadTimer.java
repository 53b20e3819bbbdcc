package com.yy.hiidostatis.inner.util;

import java.util.Timer;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: one daemon timer thread shared by the SDK tasks.
 * It records nothing remote.
 */
public class SharedThreadTimer {
    private final Timer timer = new Timer("hiido-timer", true);

    /** Runs task once after delay ms. */
    public void schedule(SharedTimerTask task, long delay) {
        timer.schedule(task, delay);
    }

    /** delay and period in milliseconds. */
    public void schedule(SharedTimerTask task, long delay, long period) {
        timer.schedule(task, delay, period);
    }
}
