/*
 * A singleton object registered with both crash interfaces. preCrashCallback and
 * afterCrashCallback each log the event and then flush the file log through ILogService, so the
 * buffered lines reach disk before and after the report. crashCallback only logs.
 */
package com.bytedance.bdtracker

import com.yy.sdk.crashreport.CrashReport
import tv.athena.crash.api.ICrashCallback
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

/**
 * Told by the crash report about a crash: logs it and flushes the file log, so that the lines
 * written just before the crash are on disk when the report is made.
 */
object CrashCallbackImpl : CrashReport.CrashCallback, ICrashCallback {
    private const val TAG = "CrashCallback"

    override fun preCrashCallback(isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?) {
        KLog.e(TAG, "preCrashCallback native:$isNativeCrash dump:$dumpFile")
        // The safe call skips the flush when no ILogService is registered, so a missing log
        // service never adds a second failure inside crash handling.
        AxisCenter.getService(ILogService::class.java)?.flush()
    }

    /**
     * This callback does not flush; the flushes happen in the pre and after callbacks.
     */
    override fun crashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?) {
        KLog.e(TAG, "crashCallback id:$crashId native:$isNativeCrash dump:$dumpFile")
    }

    override fun afterCrashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?) {
        KLog.e(TAG, "afterCrashCallback id:$crashId")
        // A second flush captures the lines written while the report was being produced.
        AxisCenter.getService(ILogService::class.java)?.flush()
    }
}
