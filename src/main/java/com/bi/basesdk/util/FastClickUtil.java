/*
 * One global gate shared by every caller: a tap anywhere blocks taps everywhere for 500 ms.
 */
package com.bi.basesdk.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: isFastClick is true when the previous counted tap was less than half a
 * second ago.
 */
public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        // Only counted taps move the mark: taps at 0, 300 and 600 ms give false, true, false.
        lastClickTime = now;
        return false;
    }
}
