/*
 * Base for permission tasks. execute waits 100 ms on the permission helper's main handler, then
 * asks the subclass's isPermissionGranted and runs the granted or the denied action, skipping it
 * when it is null. tryShowDialog checks whether an overlay-type dialog can appear by showing it
 * and dismissing it at once.
 */
package com.bytedance.bdtracker

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import tv.athena.util.R
import tv.athena.util.permissions.helper.PermissionHelper

abstract class BaseActivityTask : AwaitTask<Unit>(), TaskExecutor, PermissionTask {
    private var tag: String? = null

    override fun execute() {
        PermissionHelper.mainHandler.postDelayed({
            if (isPermissionGranted()) {
                getGrantedAction()?.onAction(Unit)
            } else {
                getDeniedAction()?.onAction(Unit)
            }
        }, 100)
    }

    abstract fun isPermissionGranted(): Boolean

    fun tryShowDialog(context: Context): Boolean {
        val dialog = Dialog(context, R.style.Permission_Dialog)
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        // Uses the overlay window type from Android O on and the system alert type before it; the
        // !! assumes the new dialog has a window.
        dialog.window!!.setType(type)
        // A show that throws is reported as false. The finally dismisses a dialog that did appear,
        // so the check leaves nothing on screen.
        return try {
            dialog.show()
            true
        } catch (e: Exception) {
            LogHelper.error(tag, "tryDisplayDialog ", e)
            false
        } finally {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
