/*
 * When the cover Single succeeds, saves the draft with the media duration scaled by 1000 and
 * completes the outer stream; the Int result is ignored.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.camera.MediaFileInfo
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class DurationConsumer(
    private val mediaInfo: MediaFileInfo,
    private val model: MultiClipViewModel,
    private val emitter: ObservableEmitter<Int>
) : Consumer<Int> {
    override fun accept(integer: Int) {
        // A duration of 12.5 becomes 12500; toLong drops any fraction that is left.
        model.saveDraftWithDuration((mediaInfo.duration * 1000).toLong())
        emitter.onComplete()
    }
}
