package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.camera.MediaFileInfo
import com.bytedance.bdtracker.t01
import io.reactivex.ObservableEmitter

/**
 * Saves the draft and completes the stream once the cover snapshot succeeds.
 */
internal class DurationConsumer(
    private val mediaInfo: MediaFileInfo,
    private val model: MultiClipViewModel,
    private val emitter: ObservableEmitter<Int>
) : t01<Int> {
    override fun accept(integer: Int) {
        // The duration is multiplied by 1000 before it is saved, e.g. 12.5 becomes 12500.
        MultiClipViewModel.saveDraftOf(model, (mediaInfo.duration * 1000).toLong())
        emitter.onComplete()
    }
}
