/*
 * Plugs the app's loading dialog into the cutout editor. createProgressView returns a
 * LoadingProgressView for each activity; it makes one dialog on its first show and reuses it for
 * later messages.
 */
package com.duowan.bi.biz.tool.davinci

import android.app.Activity
import android.content.DialogInterface
import com.dralavo.davinci.DialogFactory
import com.duowan.bi.view.LoadingDialog2

/**
 * The app's dialogs for the one-key cutout editor: its progress shows in the app's own loading
 * dialog; the other dialogs are the editor's default ones.
 */
class DavinciDialogProvider : DialogFactory {

    override fun createProgressView(activity: Activity): DialogFactory.ProgressView {
        return LoadingProgressView(activity)
    }

    class LoadingProgressView(private val activity: Activity) : DialogFactory.ProgressView {
        private var dialog: LoadingDialog2? = null

        override fun show(message: String?, progress: Int, listener: DialogInterface.OnCancelListener?) {
            // Nothing is shown for an activity that is finishing, since its window may be going
            // away.
            if (activity.isFinishing) return
            val loading = dialog ?: LoadingDialog2(activity).also { dialog = it }
            if (message != null) loading.setMessage(message)
            // The dialog's cancel button stands for cancelling the editor's work.
            if (listener != null) {
                loading.setCancelListener { _ ->
                    loading.dismiss()
                    listener.onCancel(null)
                }
            }
            // Calling show again on an open dialog only updates its message and cancel listener.
            if (!loading.isShowing) loading.show()
        }

        override fun dismiss() {
            dialog?.dismiss()
        }
    }
}
