/*
 * Default dialog factory whose progress display is the platform ProgressDialog.
 */
package com.dralavo.davinci

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface

class DefaultDialogFactory : DialogFactory {

    override fun createProgressView(activity: Activity): DialogFactory.ProgressView {
        return ProgressDialogView(activity)
    }

    class ProgressDialogView(private val activity: Activity) : DialogFactory.ProgressView {
        private var progressDialog: ProgressDialog? = null

        /**
         * The dialog is built on the first call and reused after that, so repeated calls update
         * the message and cancel listener of the same dialog.
         */
        override fun show(message: String?, progress: Int, listener: DialogInterface.OnCancelListener?) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(activity)
            }
            progressDialog?.apply {
                setMessage(message)
                setOnCancelListener(listener)
                show()
            }
        }

        /**
         * Does nothing if show was never called.
         */
        override fun dismiss() {
            progressDialog?.dismiss()
        }
    }
}
