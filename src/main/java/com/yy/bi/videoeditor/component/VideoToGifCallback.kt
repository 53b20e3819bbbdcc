/*
 * Bridges a MediaListener conversion back into the component chain. onError and onFinished are
 * posted to the InputCameraHandler's main-thread handler. There the converter is released and
 * cleared, and then either the listener gets onError or the handler's passOn runs.
 */
package com.yy.bi.videoeditor.component

import com.bi.baseapi.media.VideoEditException
import com.bi.utils.HiicatReporter
import com.bytedance.bdtracker.MediaListener

class VideoToGifCallback : MediaListener {

    /**
     * All three fields are lateinit and must be assigned before the first callback, or reading
     * them throws.
     */
    lateinit var component: InputCameraComponent

    lateinit var listener: ComponentCallback

    lateinit var cameraHandler: InputCameraHandler

    override fun onProgress(float: Float) {
    }

    override fun onInfo(errCode: Int, errMsg: String) {
        HiicatReporter.reportTranscodeResult(errCode, errMsg)
    }

    override fun onError(errCode: Int, s: String) {
        cameraHandler.mainHandler.post {
            HiicatReporter.reportError(
                HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR,
                s, "", "", ""
            )

            // The message includes the converter's last command, read before the converter is
            // released below.
            listener.onError(
                component,
                VideoEditException(
                    "视频转gif失败(" + errCode + ")," + s,
                    "failed to convert video to gif:"
                            + cameraHandler.converter?.getLastCommand()
                )
            )
            cameraHandler.converter?.release()
            cameraHandler.converter = null
        }
    }

    override fun onFinished() {
        cameraHandler.mainHandler.post {
            cameraHandler.converter?.release()
            cameraHandler.converter = null
            cameraHandler.passOn(component, listener)
        }
    }
}
