package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.vo0
import com.yy.mobile.util.FileUtil
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Writes cover frames of srcPath into coverPath and succeeds with 1 when done.
 */
internal class CoverSnapshotEmitter(
    val coverPath: String,
    private val srcPath: String,
    private val frames: Int,
    private val width: Int,
    private val height: Int
) : SingleOnSubscribe<Int> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<Int>) {
        val snapshotVideo = vo0()
        // The folder is cleared first, so only frames from this run are left in it.
        FileUtil.deleteDir(coverPath)
        snapshotVideo.a(srcPath, coverPath)
        snapshotVideo.a("1_")
        snapshotVideo.a(frames)
        snapshotVideo.b(width, height)
        snapshotVideo.b(70)
        // The callback is set before the final a(0.0) call, so that no end or error is missed.
        snapshotVideo.a(CoverSnapshotCallback(snapshotVideo, this, emitter))
        snapshotVideo.a(0.0)
    }
}
