/*
 * Overlay permission task for an activity. It counts as granted only if a test overlay dialog can
 * be shown and, from Android M on, the app-ops check for system alert windows returns allowed.
 */
package com.bytedance.bdtracker

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity

/**
 * 检查悬浮窗权限
 */
class OverlayPermissionRequester(private val activity: FragmentActivity) : BaseActivityTask() {

    override fun isPermissionGranted(): Boolean {
        // && short-circuits, so when the dialog cannot be shown the app-ops check is skipped.
        return tryShowDialog(context = activity) && hasOverlayPermission()
    }

    private fun hasOverlayPermission(): Boolean {
        // 悬浮窗权限，M 以下默认允许
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getAppOpsManager().checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(),
                    activity.packageName) ==
                    AppOpsManager.MODE_ALLOWED
        } else {
            true
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAppOpsManager(): AppOpsManager {
        return activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

}
