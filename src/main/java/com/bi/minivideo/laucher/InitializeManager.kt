/*
 * Singleton whose initialize runs its body once. The synchronized method and the volatile flag let
 * any thread call it: later calls return at once, and isInitialized reads the flag without the
 * lock.
 */
package com.bi.minivideo.laucher

import com.yy.mobile.config.BasicConfig
import tv.athena.klog.api.KLog

/**
 * One-time set-up of the short-video side of the app (done by VideoMediaManager.init), and the
 * debug-build aids of the record screen.
 */
object InitializeManager {

    private const val TAG = "InitializeManager"

    @Volatile
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    @Synchronized
    fun initialize() {
        if (initialized) {
            return
        }
        // The root folder of recordings and drafts is made on first use.
        BasicConfig.getInstance().rootDir
        // The flag is set only after the root folder step, so if that step throws, the flag stays
        // false and the next call tries again.
        initialized = true
        KLog.i(TAG, "initialize done")
    }

    /**
     * Debug builds start the main-thread block detector here; that detector library is not part
     * of this build, so only the request is logged.
     */
    fun prepareBlockCanary() {
        KLog.i(TAG, "prepareBlockCanary: no block detector in this build")
    }
}
