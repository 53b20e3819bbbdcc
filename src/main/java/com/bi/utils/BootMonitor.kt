/*
 * Logs boot timing steps under the BootMonitor tag, each giving milliseconds since the previous
 * call and since startTime; while startTime is 0 placeholder text is logged instead, though
 * lastTime still advances.
 */
package com.bi.utils

import android.util.Log

object BootMonitor {
    private var startTime = 0L
    private var lastTime = 0L
    fun logTiming(msg: String) {
        if (isEnabled()) {
            val now = System.currentTimeMillis()
            logTiming(
                startTime != 0L,
                msg + ": +" + (now - lastTime) + "ms " + "(total " + (System.currentTimeMillis() - startTime) + "ms)"
            )
            lastTime = now
        }
    }
    private fun logTiming(enable: Boolean, msg: String) {
        Log.i("BootMonitor", if (enable) msg else "need to start design first")
    }
    private fun isEnabled(): Boolean {
        return true
    }
}
