/*
 * Tells whether the calling process is the app's main one. It looks up its own pid among the
 * running processes that ActivityManager reports, then checks that this entry's process name
 * equals the package name.
 */
package com.yy.mobile.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process helpers.
 */
public final class AppHelperUtils {

    private AppHelperUtils() {
    }

    /** Whether this process is the app's main process (named after the package). */
    public static boolean isMainProcess(Context context) {
        // A missing context, service or process list gives false rather than an error, so callers
        // can't tell "not main" from "unknown".
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
