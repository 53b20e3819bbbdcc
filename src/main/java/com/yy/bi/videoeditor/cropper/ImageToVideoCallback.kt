/*
 * Export callback that finishes one clip's emitter after an image is turned into a video. On end
 * it deletes the file named in outputRef and emits the clip info; on error it passes the message
 * on as an error. Progress and events are ignored.
 */
package com.yy.bi.videoeditor.cropper

import com.bytedance.bdtracker.ExportCallback
import com.bytedance.bdtracker.FileHelper

import io.reactivex.ObservableEmitter

import java.util.concurrent.atomic.AtomicReference

import tv.athena.klog.api.KLog

class ImageToVideoCallback(private val emitter: ObservableEmitter<ClipVideoInfo>,
                           private val outputRef: AtomicReference<String?>,
                           private val clipInfo: ClipVideoInfo) : ExportCallback {
    override fun onProgress(progress: Float) {
    }

    override fun onEvent(code: Int, message: String?) {

    }

    override fun onEnd() {
        KLog.d("SmartClipVideoTask", "image to video finish.")
        // outputRef must hold a non-null path by now; otherwise this throws before anything is
        // emitted.
        FileHelper.deleteFile(outputRef.get()!!)
        emitter.onNext(clipInfo)
        emitter.onComplete()
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        KLog.d("SmartClipVideoTask", "image to video failure. p0 = $errorCode, p1 = $errorMessage")
        emitter.onError(Throwable(errorMessage))
        emitter.onComplete()
    }
}
