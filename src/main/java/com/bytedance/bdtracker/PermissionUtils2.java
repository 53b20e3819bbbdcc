package com.bytedance.bdtracker;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.duowan.bi.permission.PermissionRequester;
import com.duowan.bi.view.AlertDialogWrapper;

/**
 * The storage permission that saving and sharing pictures needs. The check methods (the callers use
 * several names: checkPermission, requestStoragePermission, ...) return true when it is granted,
 * and otherwise ask for it with the given request code and return false; the result methods
 * (checkGrantResults, isGranted, isPermissionGranted) tell from onRequestPermissionsResult whether
 * a request of this code was denied; the denied dialog leads to the app's system settings.
 */
public class PermissionUtils2 {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean hasPermission(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasStorage(Activity activity) {
        for (String p : STORAGE) {
            if (!hasPermission(activity, p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        if (hasStorage(activity)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(STORAGE, requestCode);
        }
        return false;
    }

    public static boolean requestStoragePermission(Fragment fragment, int requestCode) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        if (hasStorage(activity)) {
            return true;
        }
        fragment.requestPermissions(STORAGE, requestCode);
        return false;
    }

    public static boolean checkPermission(Activity activity, int requestCode) {
        return requestStoragePermission(activity, requestCode);
    }

    public static boolean checkPermissions(Activity activity, int requestCode) {
        return requestStoragePermission(activity, requestCode);
    }

    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        return requestStoragePermission(activity, requestCode);
    }

    public static boolean checkAndRequest(Activity activity, int requestCode) {
        return requestStoragePermission(activity, requestCode);
    }

    public static boolean requestPermission(Activity activity, int requestCode) {
        return requestStoragePermission(activity, requestCode);
    }

    public static boolean requestPermission(Fragment fragment, int requestCode) {
        return requestStoragePermission(fragment, requestCode);
    }

    /** False only when the result belongs to this request (isOwnRequest) and a permission was denied. */
    public static boolean checkGrantResults(boolean isOwnRequest, String[] permissions, int[] grantResults) {
        if (!isOwnRequest) {
            return true;
        }
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(boolean isOwnRequest, String[] permissions, int[] grantResults) {
        return checkGrantResults(isOwnRequest, permissions, grantResults);
    }

    public static boolean isPermissionGranted(boolean isOwnRequest, String[] permissions, int[] grantResults) {
        return checkGrantResults(isOwnRequest, permissions, grantResults);
    }

    public static void openAppSettings(Activity activity) {
        PermissionRequester.openSettings(activity);
    }

    public static void showPermissionDeniedDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialogWrapper(activity)
                .setMessage("您关闭了访问存储空间的权限！去手机设置中修改吧~")
                .setPositiveText("去设置")
                .setNegativeText("取消")
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            openAppSettings(activity);
                        }
                    }
                })
                .show();
    }

    public static void showStorageDeniedDialog(Activity activity) {
        showPermissionDeniedDialog(activity);
    }

    public static void onPermissionDenied(Activity activity) {
        showPermissionDeniedDialog(activity);
    }
}
