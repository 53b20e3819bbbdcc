/*
 * Bridges the clipper's export callbacks into an RxJava emitter. Progress percentages become
 * onNext values, the end completes the stream, and an error becomes an Exception carrying the info
 * text, sent only while the emitter is still live.
 */
package com.bi.musicstore.music.ui

import com.bytedance.bdtracker.ExportCallback
import io.reactivex.ObservableEmitter

class ClipProgressListener(private val emitter: ObservableEmitter<Float>?) :
    ExportCallback {
    override fun onEnd() {
        // 完成
        emitter!!.onComplete()
    }

    override fun onEvent(
        code: Int,
        errMsg: String
    ) {
    }

    override fun onError(status: Int, info: String) {
        if (emitter != null && !emitter.isDisposed) {
            val exception = Exception(info)
            emitter.onError(exception)
        }
    }

    override fun onProgress(percent: Float) {
        emitter!!.onNext(percent)
    }

}
