/*
 * Static helper for the device name sent with a publish. It joins Build.MANUFACTURER and
 * Build.MODEL with one space, exactly as the build reports them.
 */
package com.bytedance.bdtracker;

import android.os.Build;

/**
 * The phone a video is published from, as the publish request names it.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** Maker and model, e.g. "Xiaomi MI 8". */
    public static String get() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
