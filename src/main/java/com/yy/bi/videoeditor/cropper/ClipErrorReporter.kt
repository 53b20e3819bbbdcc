/*
 * Logs a failed clip's message and counts down the shared latch, so a waiting thread is released
 * on failure as well as on success.
 */
package com.yy.bi.videoeditor.cropper

import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

import tv.athena.klog.api.KLog

class ClipErrorReporter(private val latch: CountDownLatch) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        KLog.errorWithDetails("SmartClipVideoTask", "clip fail", error?.localizedMessage)
        latch.countDown()
    }
}
