package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.t01
import io.reactivex.ObservableEmitter

/**
 * Any merge error ends the overall stream with that same throwable.
 */
internal class ErrorConsumer(private val emitter: ObservableEmitter<Int>) : t01<Throwable> {
    override fun accept(e: Throwable) {
        emitter.onError(e)
    }
}
