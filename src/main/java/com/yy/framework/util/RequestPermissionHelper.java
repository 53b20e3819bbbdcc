/*
 * Keeps the state of one request at a time. callback is the pending answer: requestPermissions
 * sets it, and onRequestPermissionsResult clears it on delivery, so a repeated result is ignored.
 * lastCallback and permissions outlive the answer, so that a return from the settings page runs
 * the same request again. The host must forward both onRequestPermissionsResult and
 * onActivityResult with their codes unchanged for either path to answer.
 */
package com.yy.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yy.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for an activity or a fragment and tells the callback whether all
 * were granted; the host forwards onRequestPermissionsResult here. The settings dialog sends the
 * user to the app's system settings page; the host forwards that page's result to onActivityResult,
 * which checks the last request's permissions again.
 */
public class RequestPermissionHelper {

    /**
     * Two distinct codes keep a permission result apart from a settings page result.
     */
    private static final int REQUEST_CODE = 0x7a11;
    private static final int SETTINGS_REQUEST_CODE = 0x7a12;

    private final Activity activity;
    private final Fragment fragment;
    private PermissionCallback callback;
    private PermissionCallback lastCallback;
    private String[] permissions;

    public RequestPermissionHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RequestPermissionHelper(Fragment fragment) {
        // The activity is taken once here, so the fragment should already be attached when the
        // helper is built.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    /** Grants at once when every permission is held, else asks the system for the missing ones. */
    public void requestPermissions(PermissionCallback callback, String... permissions) {
        // A new request replaces any pending callback; the earlier one is never answered.
        this.callback = callback;
        this.lastCallback = callback;
        this.permissions = permissions;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            // Only missing permissions are asked for, so grantResults later covers only those.
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // A null callback is allowed and simply gets no answer.
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        String[] ask = missing.toArray(new String[0]);
        if (fragment != null) {
            // Asking through the fragment routes the answer to the fragment's
            // onRequestPermissionsResult rather than the activity's.
            fragment.requestPermissions(ask, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback cb = callback;
        // Cleared before the callback runs, so a callback that starts a new request keeps its new
        // callback.
        callback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                cb.onDenied();
                return;
            }
        }
        // An empty result array, as when the request was interrupted, counts as denied.
        if (grantResults.length > 0) {
            cb.onGranted();
        } else {
            cb.onDenied();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored. The permissions are simply checked again, which answers
        // onGranted at once if the user granted them in settings, or asks the system again
        // otherwise.
        if (requestCode == SETTINGS_REQUEST_CODE && lastCallback != null) {
            requestPermissions(lastCallback, permissions);
        }
    }

    /** Shows the dialog that leads to the app's settings page. */
    public void showSettingsDialog() {
        // No dialog is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_settings_message)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    } else {
                        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /** Same as showSettingsDialog. */
    public void showSettingDialog() {
        showSettingsDialog();
    }

    /** Same as showSettingsDialog. */
    public void permissionDialog() {
        showSettingsDialog();
    }

    /** Same as showSettingsDialog. */
    public void a() {
        showSettingsDialog();
    }
}
