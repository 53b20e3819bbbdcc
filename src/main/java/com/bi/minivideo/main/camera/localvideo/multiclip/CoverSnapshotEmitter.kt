/*
 * Produces a Single that captures frames snapshots of srcPath into coverPath with a
 * VideoSnapshotter. subscribe calls FileUtil.deleteDir on coverPath, sets up the capture and hands
 * the emitter to a CoverSnapshotCallback. That callback ends the Single with 1 or with an error
 * and then releases the snapshotter.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.VideoSnapshotter
import com.yy.mobile.util.FileUtil
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CoverSnapshotEmitter(
    val coverPath: String,
    private val srcPath: String,
    private val frames: Int,
    private val width: Int,
    private val height: Int
) : SingleOnSubscribe<Int> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<Int>) {
        val snapshotVideo = VideoSnapshotter()
        FileUtil.deleteDir(coverPath)
        snapshotVideo.setPath(srcPath, coverPath)
        snapshotVideo.setFilePrefix("1_")
        snapshotVideo.setSnapshotCount(frames)
        snapshotVideo.setSnapshotSize(width, height)
        snapshotVideo.setQuality(70)
        // The callback is set before the capture starts, so that no end or error is missed.
        snapshotVideo.setMediaListener(CoverSnapshotCallback(snapshotVideo, this, emitter))
        snapshotVideo.setSnapshotTime(0.0)
        snapshotVideo.start()
    }
}
