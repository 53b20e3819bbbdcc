/*
 * Tries a fixed list of explicit activity components in order and starts the first one the system
 * accepts. Each attempt passes the caller's package name as an extra. An exception from
 * startActivity, such as a component that is not installed, moves the loop on to the next entry.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the vendor security centre (OPPO ColorOS, VIVO i Manager) where the floating-window
 * permission is granted; false when no such screen could be started.
 */
public class VendorSecurityCenter {

    /**
     * Each row is {package, activity class}. Order matters: the first screen that starts wins, and
     * later rows are never tried.
     */
    private static final String[][] SCREENS = {
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"},
    };

    public static boolean openFloatWindowPermission(Context context) {
        if (context == null) {
            return false;
        }
        for (String[] screen : SCREENS) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(screen[0], screen[1]));
            // Every candidate gets the same extra, the caller's package name.
            intent.putExtra("packagename", context.getPackageName());
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // without it, startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                // ActivityNotFoundException or SecurityException lands in the catch, and the loop
                // goes on to the next row.
                context.startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
        }
        // Reached only when every listed screen failed to start.
        return false;
    }
}
