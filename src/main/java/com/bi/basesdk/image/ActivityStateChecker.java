/*
 * Guard used before image loads: both checks must pass, and a null activity throws
 * NullPointerException.
 */
package com.bi.basesdk.image;

import android.app.Activity;

/**
 * Tells whether an Activity can still start image loads: Glide refuses a finishing or destroyed
 * one.
 */
final class ActivityStateChecker {

    private ActivityStateChecker() {
    }

    static boolean isActivityValid(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
