/*
 * Timer task that, on each run, reports the time left to its DelayTimer and expires it once the
 * delay has passed since the first run or the last reset.
 */
package com.bi.basesdk.util;

import java.util.TimerTask;

class DelayedTimerTask extends TimerTask {
    long delay;
    DelayTimer timer;

    @Override
    public void run() {
        long remain;
        if (timer.lastExecutionTime < 0 || timer.resetPending) {
            timer.lastExecutionTime = scheduledExecutionTime();
            remain = delay;
            timer.resetPending = false;
        } else {
            // With delay 5000, first run at 1000 and this run at 6000, remain is 0, so the task
            // cancels and expires.
            remain = delay - (scheduledExecutionTime() - timer.lastExecutionTime);
            if (remain <= 0) {
                cancel();
                timer.lastExecutionTime = -1;
                timer.onExpired();
                return;
            }
        }

        timer.onTick(remain);
    }
}
