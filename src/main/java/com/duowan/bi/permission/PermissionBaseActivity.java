/*
 * Subclasses ask for a runtime permission through a lazily created PermissionRequester, and the
 * system's permission result is routed back to that same requester. A result is handled only after
 * requestPermission has run once, since onRequestPermissionsResult forwards only when the
 * requester exists. showGoSettingsDialog offers a path to the app settings screen through
 * shouldReturnToMain.
 */
package com.duowan.bi.permission;

import androidx.annotation.NonNull;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.view.AlertDialogWrapper;

public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * Created on the first requestPermission call and then reused, so every later request and
     * result goes through one instance.
     */
    PermissionRequester permissionHelper;

    /**
     * 申请权限
     */
    public void requestPermission(String permission, int requestCode, Runnable grantedRunnable, Runnable deniedRunnable) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester();
        }
        permissionHelper.requestPermission(this, permission, requestCode, grantedRunnable, deniedRunnable);
    }

    public void shouldReturnToMain() {
        PermissionRequester.openSettings(this);
    }

    public void showGoSettingsDialog(String message) {
        AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(this);
        alertDialogWrapper.setMessage(message)
                .setPositiveText("去设置")
                .setNegativeText("取消");

        alertDialogWrapper.setListener((dialog, which) -> {
            // 1: 点击了"去设置"
            if (which == 1) {
                shouldReturnToMain();
            }
            // Runs for either button, so the dialog closes after opening settings as well.
            dialog.dismiss();
        });

        alertDialogWrapper.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

}
