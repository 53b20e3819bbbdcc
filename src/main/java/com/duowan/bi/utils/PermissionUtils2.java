/*
 * Runtime permission helpers for storage and package installs. The checks treat devices below API
 * 23, or below 26 for installs, as already granted. The request methods work from an activity or a
 * fragment and return true when nothing needs asking. A two-button dialog's confirm button opens
 * the app's system settings page. A false return from a request only means the system prompt was
 * started: the answer arrives later in the caller's permission result callback, where
 * isPermissionGranted can read it.
 */
package com.duowan.bi.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.duowan.bi.permission.PermissionRequester;
import com.duowan.bi.view.AlertDialogWrapper;

public class PermissionUtils2 {

    /**
     * An empty or null permission name counts as granted, as does any device below API 23, where
     * permissions are granted at install.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        if (TextUtils.isEmpty(permission)
                || Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    public static void showPermissionDialog(final Activity activity, String msg) {
        AlertDialogWrapper builder = new AlertDialogWrapper(activity);
        builder.setMessage(msg).setPositiveText("去设置").setNegativeText("取消");
        builder.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here 1 is taken as the confirm button, and any other button value does nothing.
                if (which == 1) {
                    RuntimePermissionHelper.openAppSettings(activity);
                }
            }
        });

        // Skips showing the dialog if the activity is already finishing.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns true when storage write access is already granted or is not checked at runtime. A
     * false return means the prompt was shown and the answer will arrive with permissonRequestCode
     * in the activity's permission result callback.
     */
    public static boolean requestStoragePermission(final Activity activity, int permissonRequestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissonRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    public static boolean requestStoragePermission(final Fragment fragment, int permissonRequestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // A null fragment, or one with no context, takes the true branch without making a
            // request, as if access were granted.
            if (fragment != null && fragment.getContext() != null && ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissonRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean canRequestPackageInstalls2(Context context) {
        if (context == null) {
            return false;
        }

        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * @param isStoragePermServer 请求权限内容是否是存储权限
     */
    public static boolean isPermissionGranted(boolean isStoragePermServer, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, and only when the flag is set. For example, results
        // {GRANTED, DENIED} give true, while an empty array gives false.
        return isStoragePermServer
                && grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static void showStorageDeniedDialog(Activity activity) {
        showPermissionDialog(activity, "您关闭了访问存储空间的权限！去手机设置中修改吧~");
    }

    @SuppressLint("NewApi")
    public static boolean checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean bRet = false;
        int nTargetSdk = context.getApplicationInfo().targetSdkVersion;

        // Apps targeting API 23 or higher use Context.checkSelfPermission directly, while older
        // targets go through PermissionChecker, which also takes app ops into account.
        if (nTargetSdk >= Build.VERSION_CODES.M) {
            bRet = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            bRet = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        return bRet;
    }

    /** Opens this app's page in the system settings, where a denied permission can be turned on. */
    public static void openAppSettings(Activity activity) {
        PermissionRequester.openSettings(activity);
    }

    /**
     * Below API 26 there is no per-app install permission, so true is returned; from API 26 on, a
     * null context gives false.
     */
    public static boolean canInstallPackages(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? canRequestPackageInstalls2(context) : true;
    }

}
