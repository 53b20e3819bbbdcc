/*
 * Declares the video export service as calls with no state of their own here. init names the
 * source videos and their duration. Listeners added with addListener are the ExportListener
 * callbacks for progress, the result file or an error, and exportByOutputInfo takes a listener of
 * its own. The listener methods and parameters accept null, and the file getters may return null.
 */
package com.bi.baseapi.service.watermark

import java.io.File

/**
 * Makes the shareable copies of a finished video: the copy with the app's watermark, the copy
 * with the watermark and a blurred square frame (for Instagram-style sharing), and other output
 * forms (GIF, audio); can also copy a video into the phone's album.
 */
interface IVideoWatermarkService {

    /** Told of an export's result and progress (on the main thread). */
    interface ExportListener {
        fun onExported(videoFile: File)

        fun onProgress(progress: Int)

        fun onError(e: Throwable)
    }

    /**
     * Sets the videos the exports work on.
     *
     * @param during video duration in milliseconds
     */
    fun init(originalVideoFile: File?, markedVideoFile: File?, during: Int)

    fun addListener(listener: ExportListener?)

    fun removeListener(listener: ExportListener?)

    fun setNeedSaveDCIM(needSaveDCIM: Boolean)

    fun exportMarkedVideo(lanvibexId: String)

    fun exportInsMarkedVideo(lanvibexId: String)

    /** Exports sourcePath in the form outputInfo names (a file name whose type gives the form). */
    fun exportByOutputInfo(outputInfo: String?, sourcePath: String, listener: ExportListener?)

    fun cancel()

    fun copy2DCIM(videoFile: File)

    fun getExportingFile(): File?

    fun getOriginalVideoFile(): File?

    fun getMarkedVideoFile(): File?

    fun getInsMarkedVideoFile(): File?
}
