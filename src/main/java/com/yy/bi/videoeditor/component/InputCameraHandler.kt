/*
 * Copies one chosen video to every camera output path of an InputCameraComponent, then hands the
 * component on through the input-handler chain. If no video is set, process calls passOn straight
 * away. Otherwise it deletes each target and copies into it through copyVideoAndNotify. A false
 * result means the listener has already had onError, so process stops and never calls passOn; one
 * call ends in either onError or passOn, not both. The main-thread handler and converter fields
 * are also used by VideoToGifCallback.
 */
package com.yy.bi.videoeditor.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bi.baseapi.media.VideoEditException
import com.bi.basesdk.pojo.InputBean
import com.dralavo.commonutil.util.StorageUtils
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.util.FFmpegHelper
import com.yy.bi.videoeditor.util.FileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * 拷贝视频文件component
 */
class InputCameraHandler(private val context: Context, private val inputResourcePath: String) :
    InputHandler<InputCameraComponent>() {
    /**
     * Read by VideoToGifCallback to post its results onto the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Never assigned in this class; VideoToGifCallback releases it and resets it to null when a
     * conversion ends.
     */
    internal var converter: FFmpegHelper? = null

    /**
     * A null videoPath passes on at once. Otherwise the same video is copied to every
     * multiCameraInfo target, and the chain passes on once after all copies succeed; the
     * first failed copy is reported and stops the loop.
     */
    override fun process(
        inputComponent: InputCameraComponent,
        listener: ComponentCallback
    ) {
        val inputBean = inputComponent.inputBean
        val videoPath = inputComponent.videoPath

        // 无 视频，直接进入下一步
        if (videoPath == null) {
            passOn(inputComponent, listener)
            return
        }

        // An empty multiCameraInfo skips the loop and passes on straight away; with two entries
        // the same source is copied twice, into two target files.
        for (cameraInfo in inputBean.multiCameraInfo) {
            // 目标文件
            val targetFile =
                File(VideoEditOptions.getResAbsolutePath(inputResourcePath, cameraInfo.output_path))
            Log.d("InputCameraHandler", "target: " + targetFile.absolutePath + " | videoPath: " + videoPath)
            // Removing the old target first means a failed copy leaves no stale file at that path.
            StorageUtils.deleteFile(targetFile)
            // 有指定视频，进行拷贝
            if (!copyVideoAndNotify(
                inputComponent,
                listener,
                inputBean,
                videoPath,
                targetFile
            )) return
        }
        passOn(inputComponent, listener)
    }

    /**
     * 拷贝视频, 传递消息
     */
    private fun copyVideoAndNotify(
        component: InputCameraComponent,
        listener: ComponentCallback,
        inputBean: InputBean,
        videoPath: String,
        targetFile: File
    ): Boolean {
        // FileNotFoundException is an IOException, so it must be caught first; the suffixes (1),
        // (2) and (3) tell a missing file, another I/O failure and any other exception apart.
        try {
            // 有指定视频，进行拷贝
            FileUtils.copyFile(File(videoPath), targetFile)
            return true
        } catch (e: FileNotFoundException) {
            listener.onError(
                component,
                VideoEditException(
                    context.getString(R.string.video_ex_copy_video_fail)
                            + "(1)", e
                )
            )
        } catch (e: IOException) {
            listener.onError(
                component,
                VideoEditException(
                    context.getString(R.string.video_ex_copy_video_fail)
                            + "(2)", e
                )
            )
        } catch (e: Exception) {
            listener.onError(
                component,
                VideoEditException(
                    context.getString(R.string.video_ex_copy_video_fail)
                            + "(3)", e
                )
            )
        }
        return false
    }
}
