/*
 * Static helpers around Android runtime permissions. hasPermissions is the shared check. Both
 * requestStoragePermission variants call it first and start a system request when something is
 * missing, returning false so the caller waits for the permission callback. openAppSettings sends
 * the user to this app's details screen and falls back to the general settings screen when that
 * cannot be opened.
 */
package com.bytedance.bdtracker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission helper: opens the app's settings page, checks permissions and asks for the
 * storage permission from an activity or a fragment.
 */
public class RuntimePermissionHelper {

    /** Opens the system page of this app, where the user can grant permissions. */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when the details screen cannot be started, for example when no activity
            // handles the intent; a failure here too is swallowed, so the method does not throw
            // from either startActivity call.
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(fallback);
            } catch (Exception ignored) {
            }
        }
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install time, so every check passes. A null
        // array is also treated as granted, and an empty one returns true through the loop.
        if (Build.VERSION.SDK_INT < 23 || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            // Stops at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the storage permission with requestCode; true when it is granted already. */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (hasPermissions((Context) activity, permissions)) {
            return true;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult, with requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * Asks for the storage permission through the fragment, so that the fragment's
     * onRequestPermissionsResult gets requestCode; true when it is granted already.
     */
    public static boolean requestStoragePermission(Activity activity, Fragment fragment, int requestCode) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The check uses the activity as the context, while the request below goes through the
        // fragment.
        if (hasPermissions((Context) activity, permissions)) {
            return true;
        }
        fragment.requestPermissions(permissions, requestCode);
        return false;
    }
}
