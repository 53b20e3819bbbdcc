/*
 * A single API-level check: true below API 23, where the light status-bar flag does not exist.
 */
package com.bytedance.bdtracker;

import android.os.Build;

/**
 * Status bar helper: lacksLightStatusBar() tells whether the system cannot show dark status-bar text over a
 * transparent bar (no light-status-bar flag before API 23), so screens keep a half-transparent
 * bar instead.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static boolean lacksLightStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
