package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.main.camera.localvideo.SnapshotProgress
import com.bytedance.bdtracker.vo0
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Starts a snapshot on subscribe; frames, outputPath and startTime are read by SnapshotCallback.
 */
internal class SnapshotEmitter(
    val model: MultiClipViewModel,
    val snapshot: vo0,
    val frames: Int,
    val outputPath: String,
    val startTime: Long,
    private val width: Int,
    private val height: Int
) : ObservableOnSubscribe<SnapshotProgress> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<SnapshotProgress>) {
        // The callback is attached before a(width, height), so that no end or error is missed.
        snapshot.a(SnapshotCallback(this, emitter))
        snapshot.a(width, height)
        // The model keeps this snapshot until SnapshotCallback clears it on end.
        MultiClipViewModel.assignVideoSnapshot(model, snapshot)
    }
}
