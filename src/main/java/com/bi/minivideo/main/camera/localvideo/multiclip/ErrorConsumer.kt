/*
 * Passes any error from an inner stream unchanged to the outer Int emitter, which ends it.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class ErrorConsumer(private val emitter: ObservableEmitter<Int>) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        emitter.onError(e)
    }
}
