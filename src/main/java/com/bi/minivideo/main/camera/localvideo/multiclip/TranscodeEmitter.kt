/*
 * Transcodes one clip described by MultiClipVideoInfo as an Observable that emits that same
 * object, updated in place. subscribe builds a qo0 and passes it, through its a(...) overloads,
 * the source and destination paths, the local name, the rotation, and optionally a start and
 * length and a size. It then registers a listener and calls c(). Progress and the end write
 * clipProgress, and the end also writes clipSuccess, before info is emitted again. Because every
 * item is the same instance, subscribers that keep earlier items see them change.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.MediaListener
import com.bytedance.bdtracker.qo0
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TranscodeEmitter(private val info: MultiClipVideoInfo) : ObservableOnSubscribe<MultiClipVideoInfo> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<MultiClipVideoInfo>) {
        val transcoder = qo0(BasicConfig.getInstance().appContext)
        transcoder.a(info.srcPath, info.destPath)
        transcoder.a(VersionUtil.getLocalName(BasicConfig.getInstance().appContext))
        transcoder.a(info.rotate)
        // Start and length are divided by 1000f: clipStart 1500 and clipEnd 4500 pass 1.5 and 3.0.
        // With both at 0 the call is skipped.
        if (info.clipStart != 0L || info.clipEnd > info.clipStart) {
            transcoder.a(
                info.clipStart / 1000f, (info.clipEnd - info.clipStart) / 1000f)
        }
        // Skipped only when both are 0; if just one is set, the other is passed as 0.
        if (info.destWidth != 0 || info.destHeight != 0) {
            transcoder.a(info.destWidth, info.destHeight)
        }
        transcoder.a(object : MediaListener {
            override fun onInfo(type: Int, errMsg: String) {
            }

            override fun onFinished() {
                MLog.info("MultiClipViewModel", "end $info, onEnd")
                // Set only on the end, so an error leaves clipSuccess and clipProgress as they
                // were.
                info.clipProgress = 1f
                info.clipSuccess = true
                emitter.onNext(info)
                emitter.onComplete()
            }

            override fun onError(errorType: Int, error: String) {
                MLog.error(
                    "MultiClipViewModel", "error $info, errorType=$errorType, " +
                            "error = $error"
                )
                emitter.onError(RuntimeException(error))
            }

            override fun onProgress(progress: Float) {
                MLog.info("MultiClipViewModel", "progress ${info.srcPath}, progress = $progress")
                info.clipProgress = progress
                emitter.onNext(info)
            }
        })
        transcoder.c()
        MLog.info("MultiClipViewModel", "start transcodeVideo $info")
    }
}
