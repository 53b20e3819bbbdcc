/*
 * Holds one shared PermissionHelper and a main-looper Handler that is built on the first read of
 * mainHandler. Loading the companion also calls qh1() once, after instance and before the two
 * checker lazies are set up.
 */
package tv.athena.util.permissions.helper

import android.os.Handler
import android.os.Looper
import com.bytedance.bdtracker.DoublePermissionChecker
import com.bytedance.bdtracker.qh1
import com.bytedance.bdtracker.StrictPermissionChecker

class PermissionHelper private constructor() {
    companion object {
        val instance = PermissionHelper()

        private val mainHandlerLazy: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

        init {
            qh1()
        }

        private val strictCheckerLazy: Lazy<StrictPermissionChecker> = lazy { StrictPermissionChecker() }

        private val doubleCheckerLazy: Lazy<DoublePermissionChecker> = lazy { DoublePermissionChecker() }
    }

    /**
     * Every read goes through the same lazy, so all callers share one Handler.
     */
    val mainHandler: Handler get() = mainHandlerLazy.value
}
