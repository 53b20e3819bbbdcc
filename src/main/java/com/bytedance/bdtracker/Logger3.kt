/*
 * Sends error, info and verbose logging to a delegate that can be set. When no delegate is set, it
 * falls back to Android's Log, with the format string expanded by String.format.
 */
package com.bytedance.bdtracker

import android.util.Log

/**
 * 日志框架
 */
object Logger3 {


    var delegate: LogDelegate? = null

    @JvmStatic
    fun error(tag: String, format: String, e: Throwable? = null, vararg args: Any?) {
        // Copied to a local value so the null check and the call use the same delegate, even if
        // the property is reassigned in between.
        val delegate = delegate
        if (delegate != null) {
            delegate.error(tag, format, e, *args)
        } else {
            Log.e(
                tag, if (e != null) {
                    // For example, error(tag, "a %d", e, 3) logs "a 3" followed by the stack trace
                    // of e.
                    format.format(*args) + " \nException occurs at " + Log.getStackTraceString(e)
                } else {
                    format.format(*args)
                })
        }
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any) {
        val delegate = delegate
        if (delegate != null) {
            delegate.i(tag, format, *args)
        } else {
            Log.i(tag, format.format(*args))
        }
    }

    @JvmStatic
    fun verbose(tag: String, format: String, vararg args: Any?) {
        val delegate = delegate
        if (delegate != null) {
            delegate.v(tag, format, *args)
        } else {
            Log.v(tag, format.format(*args))

        }
    }
}
