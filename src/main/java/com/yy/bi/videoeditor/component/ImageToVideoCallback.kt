/*
 * Receives conversion callbacks for a ConvertTask and forwards the outcome to a ComponentCallback.
 * Info codes are reported at once. Errors and completion run on holder.mainHandler, where the
 * converter is released and cleared before listener.onError or holder.passOn is called. holder,
 * listener and component are lateinit and must be set before any callback arrives.
 */
package com.yy.bi.videoeditor.component

import com.bi.baseapi.media.VideoEditException
import com.bi.utils.HiicatReporter
import com.bytedance.bdtracker.MediaListener
import com.yy.bi.videoeditor.util.FFmpegHelper

internal class ImageToVideoCallback: MediaListener {
    lateinit var holder: ConvertTask
    lateinit var listener: ComponentCallback
    lateinit var component: ReplaceCameraComponent
    override fun onInfo(code: Int, errMsg: String) {
        HiicatReporter.reportTranscodeResult(code, errMsg)
    }

    override fun onError(code: Int, msg: String) {
        holder.mainHandler.post {
            HiicatReporter.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, msg, "", "", "")
            // The last command is read before the release below, because the converter is set to
            // null afterwards.
            val command = holder.converter?.lastCommand
            listener.onError(component, VideoEditException("视频转gif失败($code),$msg", "failed to convert image to video:" + command))
            holder.converter?.release()
            holder.converter = null
        }
    }

    override fun onProgress(progress: Float) {
    }

    override fun onFinished() {
        holder.mainHandler.post {
            holder.converter?.release()
            holder.converter = null
            holder.passOn(component, listener)
        }
    }
}
