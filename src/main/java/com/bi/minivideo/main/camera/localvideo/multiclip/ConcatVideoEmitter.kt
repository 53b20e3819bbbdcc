/*
 * Wraps the concat job for the files in list and the target path as an Observable of Float
 * progress. subscribe builds a to0 from the app context, list and path, passes it a MediaListener,
 * then calls the no-argument a() and logs the start. The listener passes progress on unchanged
 * through onNext and ends the stream on onFinished. onError becomes a RuntimeException holding the
 * error type and message. onInfo is ignored.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bytedance.bdtracker.MediaListener
import com.bytedance.bdtracker.to0
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ConcatVideoEmitter(
    private val list: ArrayList<String>,
    private val path: String
) : ObservableOnSubscribe<Float> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Float>) {
        val concatVideo = to0(BasicConfig.getInstance().appContext, list, path)
        concatVideo.a(object : MediaListener {
            override fun onInfo(type: Int, errMsg: String?) {
            }

            override fun onFinished() {
                MLog.info("MultiClipViewModel", "end concat $path")
                emitter.onComplete()
            }

            override fun onError(errorType: Int, error: String?) {
                MLog.error(
                    "MultiClipViewModel",
                    "error concat $path, errorType=$errorType, " +
                            "error = $error"
                )
                // An error that arrives after the subscriber has gone is dropped here; otherwise
                // RxJava would send it as undeliverable to RxJavaPlugins.onError.
                if (!emitter.isDisposed) {
                    emitter.onError(RuntimeException("$errorType, $error"))
                }
            }

            override fun onProgress(progress: Float) {
                MLog.info("MultiClipViewModel", "progress concat $path, progress = $progress")
                emitter.onNext(progress)
            }

        })
        concatVideo.a()
        MLog.info("MultiClipViewModel", "start concatVideo $path")
    }

}
