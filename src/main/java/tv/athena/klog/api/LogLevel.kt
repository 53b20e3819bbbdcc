/*
 * The constants equal the android.util.Log priorities, so they pass straight to Log.println.
 * defaultLevel reads RuntimeInfo.sIsDebuggable on each call, so it reflects init or isDebuggable
 * once they have run.
 */
package tv.athena.klog.api

import android.util.Log
import tv.athena.util.RuntimeInfo

/**
 * Log levels (the android.util.Log values); the default writes everything in a debuggable build
 * and from INFO up otherwise.
 */
object LogLevel {
    const val LEVEL_VERBOSE = Log.VERBOSE
    const val LEVEL_DEBUG = Log.DEBUG
    const val LEVEL_INFO = Log.INFO
    const val LEVEL_WARN = Log.WARN
    const val LEVEL_ERROR = Log.ERROR

    @JvmStatic
    fun defaultLevel(): Int = if (RuntimeInfo.sIsDebuggable) LEVEL_VERBOSE else LEVEL_INFO
}
