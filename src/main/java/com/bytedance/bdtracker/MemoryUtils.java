/*
 * Reads ActivityManager.MemoryInfo afresh on every call and returns one of its fields, falling
 * back to 0 when there is no context or no activity manager.
 */
package com.bytedance.bdtracker;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, in bytes, as the activity manager reports it.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * Builds a new MemoryInfo and has the activity manager fill it; null stands for a missing
     * context or ACTIVITY_SERVICE, and both public getters turn that null into 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /** Free memory in bytes; 0 when it can't be read. */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.availMem;
    }

    /** Total memory in bytes; 0 when it can't be read. */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return info == null ? 0 : info.totalMem;
    }
}
