package com.bi.basesdk.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: isFastClick is true when the previous counted tap was less than half a
 * second ago.
 */
public class FastClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;
    private static boolean counted;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // only after a counted tap, and only while the clock has gone on from it (a restarted
        // clock, as on a JVM host between runs, starts anew)
        if (counted && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        counted = true;
        lastClickTime = now;
        return false;
    }
}
