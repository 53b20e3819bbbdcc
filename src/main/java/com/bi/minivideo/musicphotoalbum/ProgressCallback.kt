/*
 * Passes MediaListener callbacks to an RxJava Observable of integer progress values; onInfo is
 * dropped, and errors keep only their message, not the error code.
 */
package com.bi.minivideo.musicphotoalbum

import com.bytedance.bdtracker.MediaListener
import io.reactivex.ObservableEmitter
/**
 * Forwards transcoding progress, completion and errors to the emitter.
 */
class ProgressCallback(private val emitter: ObservableEmitter<Int>) : MediaListener{
    override fun onFinished() {
        emitter.onComplete()
    }

    override fun onProgress(progress: Float) {
        // The conversion truncates toward zero, so 42.9 becomes 42.
        emitter.onNext(progress.toInt())
    }

    override fun onError(error_code: Int, exception: String) {
        emitter.onError(Exception(exception))
    }

    override fun onInfo(what: Int, errMsg: String) {
    }
}
