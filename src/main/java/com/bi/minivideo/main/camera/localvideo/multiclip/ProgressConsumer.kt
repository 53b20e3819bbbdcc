/*
 * Maps concat progress from 0..1 onto 50..100; 0.5 gives 25 + 50 = 75, and toInt truncates.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class ProgressConsumer(val emitter: ObservableEmitter<Int>) : Consumer<Float> {
    override fun accept(progress: Float) {
        //拼接进度 50% - 100%
        emitter.onNext((50 * progress).toInt() + 50)
    }
}
