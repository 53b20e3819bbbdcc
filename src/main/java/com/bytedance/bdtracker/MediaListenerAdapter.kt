/*
 * Connects ffmpeg export callbacks to an optional watermark export listener. On end or on error,
 * it releases the FFmpeg helper and then reports either the output file or the error on the main
 * thread. Progress and event callbacks are ignored.
 */
package com.bytedance.bdtracker

import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.yy.bi.videoeditor.util.FFmpegHelper
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import tv.athena.klog.api.KLog
import java.io.File

class MediaListenerAdapter(
    private val helper: FFmpegHelper,
    private val listener: IVideoWatermarkService.ExportListener?, private val outputPath: String
) : ExportCallback, MediaListener {
    override fun onEnd() {
        KLog.e("VideoWatermarkService", "video to gif finish.")
        // The helper is released before posting, so it is freed even when listener is null.
        helper.release()
        YYTaskExecutor.postToMainThread(object : Runnable{
        override fun run(){
            listener?.onExported(File(outputPath))
        }
    })
    }

    override fun onError(code: Int, s: String) {
        helper.release()
        YYTaskExecutor.postToMainThread(object : Runnable{
            override fun run(){
                listener?.onError(Throwable(s))
            }
        })
        KLog.e("VideoWatermarkService", "on error, code = $code, message = $s")
    }

    override fun onEvent(code: Int, message: String) {}

    /** MediaListener's end, for the ffmpeg runner that takes that form of the listener. */
    override fun onFinished() = onEnd()

    /**
     * Forwarded to onEvent, which does nothing.
     */
    override fun onInfo(code: Int, message: String) = onEvent(code, message)

    override fun onProgress(progress: Float) {

    }
}
