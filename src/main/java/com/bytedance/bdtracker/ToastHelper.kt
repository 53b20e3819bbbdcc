/*
 * Shows long toasts centred on screen, from a string or a string resource, using the app context
 * from RuntimeInfo so callers need no Context.
 */
package com.bytedance.bdtracker

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import tv.athena.util.RuntimeInfo

/**
 * Toast tool
 *
 */
object ToastHelper {
    /**
     * Read on every call, so RuntimeInfo.sAppContext must be set before the first toast.
     */
    private val appContext: Context
        get() = RuntimeInfo.sAppContext

    @JvmStatic
    fun showToastRes(resId: Int) {
        makeToastFromRes(resId).show()
    }

    private fun makeToastFromRes(resId: Int): Toast {
        val message: String = appContext.getString(resId)
        return makeToast(message)
    }

    @JvmStatic
    fun showToast(message: String) {
        makeToast(message).show()
    }

    private fun makeToast(string: String): Toast {
        val toast: Toast = ToastCompat.makeText(appContext, string, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        return toast
    }
}
