/*
 * Runs a range snapshot on the given VideoSnapshotter as an Observable of SnapshotProgress.
 * subscribe attaches a SnapshotCallback, calls snapshotRange with the size and stores the
 * snapshotter on the model. SnapshotCallback reads the public fields for the totals, the path, the
 * start time and the model.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.main.camera.localvideo.SnapshotProgress
import com.bytedance.bdtracker.VideoSnapshotter
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class SnapshotEmitter(
    val model: MultiClipViewModel,
    val snapshot: VideoSnapshotter,
    val frames: Int,
    val outputPath: String,
    val startTime: Long,
    private val width: Int,
    private val height: Int
) : ObservableOnSubscribe<SnapshotProgress> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<SnapshotProgress>) {
        // The callback is attached before the capture starts, so that no end or error is missed.
        snapshot.setMediaListener(SnapshotCallback(this, emitter))
        snapshot.snapshotRange(width, height)
        // The model holds it until SnapshotCallback.onFinished sets it to null.
        model.videoSnapshot = snapshot
    }
}
