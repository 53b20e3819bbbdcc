/*
 * Lets the host app supply its own dialogs: implementers must create the progress view, while
 * showDialog has a default AlertDialog body they may override.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * 使用方自定义弹窗
 */
interface DialogFactory {

    fun createProgressView(activity: Activity): ProgressView

    fun showDialog(
        activity: Activity,
        title: String? = null,
        message: String? = null,
        positiveText: String,
        positiveListener: (DialogInterface, Int) -> Unit,
        negativeText: String? = null,
        negativeListener: ((DialogInterface, Int) -> Unit)? = null,
        listener: DialogInterface.OnCancelListener? = null
    ) {
        // Nothing is shown on a finishing activity, so no button or cancel listener can fire.
        if (activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
        // The message and positive button are always set; the title, negative button and cancel
        // listener are added only when non-null.
        builder.setMessage(message)
        builder.setPositiveButton(positiveText, positiveListener)
        if (title != null) builder.setTitle(title)
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener)
        if (listener != null) builder.setOnCancelListener(listener)
        builder.create().show()
    }

    interface ProgressView {
        fun show(message: String?, progress: Int, listener: DialogInterface.OnCancelListener? = null)

        fun dismiss()
    }

}
