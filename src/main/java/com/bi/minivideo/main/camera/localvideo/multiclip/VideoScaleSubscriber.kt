/*
 * Scales the video at info.path into destPath with FFmpegHelper and reports the outcome through an
 * RxJava emitter. When scaling finishes it emits info once and then completes; on error it only
 * completes. info is lateinit and is read when scaling starts, so it must be set before
 * subscribing.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.MediaListener
import com.yy.bi.videoeditor.util.FFmpegHelper
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class VideoScaleSubscriber : ObservableOnSubscribe<LocalInfo> {
    var destPath: String? = null
    lateinit var info: LocalInfo

    override fun subscribe(emitter: ObservableEmitter<LocalInfo>) {
        var helper = FFmpegHelper()
        helper.setMediaListener(object : MediaListener {
            override fun onInfo(p0: Int, p1: String?) {
            }

            override fun onProgress(p0: Float) {
                MLog.info("MultiClipViewModel", "scalevideo progress " + p0)
            }

            // Errors end the stream without onError, so downstream sees only completion and no
            // item.
            override fun onError(p0: Int, p1: String?) {
                MLog.error("MultiClipViewModel", "scalevideo error " + p0 + ", " + p1)
                helper?.release()
                emitter.onComplete()
            }

            override fun onFinished() {
                MLog.info("MultiClipViewModel", "scalevideo end " + info + " , thread " + Thread.currentThread())
                helper?.release()
                emitter.onNext(info)
                emitter.onComplete()
            }

        })
        MLog.info("MultiClipViewModel", "scalevideo start " + info + " , thread " + Thread.currentThread())
        // The output size is fixed here whatever the input size is; the result arrives later
        // through the listener.
        helper?.scaleVideo(info.path, 544, 960, destPath)
    }

}
