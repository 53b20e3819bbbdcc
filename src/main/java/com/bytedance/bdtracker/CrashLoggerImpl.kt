/*
 * Adapts the crash report's ILog to KLog. Each level goes to the KLog method of the same name, and
 * the variants that take a throwable pass it on as the cause.
 */
package com.bytedance.bdtracker

import com.yy.sdk.crashreport.ILog
import tv.athena.klog.api.KLog

/**
 * The crash report's logger: every line goes to KLog (a throwable as the cause).
 */
class CrashLoggerImpl : ILog {
    override fun d(tag: String, message: String) = KLog.d(tag, message)

    override fun e(tag: String, message: String) = KLog.e(tag, message)

    override fun i(tag: String, message: String) = KLog.i(tag, message)

    override fun v(tag: String, message: String) = KLog.v(tag, message)

    override fun w(tag: String, message: String) = KLog.w(tag, message)

    override fun d(tag: String, message: String, throwable: Throwable) = KLog.d(tag, message, throwable)

    override fun e(tag: String, message: String, throwable: Throwable) = KLog.e(tag, message, throwable)

    override fun i(tag: String, message: String, throwable: Throwable) = KLog.i(tag, message, throwable)

    override fun v(tag: String, message: String, throwable: Throwable) = KLog.v(tag, message, throwable)

    override fun w(tag: String, message: String, throwable: Throwable) = KLog.w(tag, message, throwable)

    /**
     * The overload with only a throwable uses the throwable's message as the text. That message
     * can be null when the throwable has none.
     */
    override fun w(tag: String, throwable: Throwable) = KLog.w(tag, throwable.message, throwable)
}
