package com.yy.bi.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.bi.baseapi.media.VideoEditException
import com.bi.basesdk.pojo.InputBean
import com.dralavo.commonutil.util.StorageUtils
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.util.FFmpegHelper
import com.yy.bi.videoeditor.util.FileUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import tv.athena.klog.api.KLog

/**
 * 拷贝视频文件component
 */
class ConvertTask(private val context: Context, private val inputResourcePath: String) :
    InputHandler<ReplaceCameraComponent>() {
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal var converter: FFmpegHelper? = null

    /**
     * Converts a JPG into a PNG, making near-white pixels transparent.
     * Falls back to copying the file when it cannot be converted.
     */
    private fun convertJpgToPng(jpgFile: File, pngFile: File) {
        val options = BitmapFactory.Options()
        val inBitmap =
            BitmapFactory.decodeFile(jpgFile.absolutePath, options) ?: run {
                // We were not able to decompress the file to a bitmap, so copy it as is
                FileUtils.copyFile(jpgFile, pngFile)
                return
            }
        // Create a new bitmap with ARGB_8888 which have the capability of transparency
        val outBitmap =
            Bitmap.createBitmap(inBitmap.width, inBitmap.height, Bitmap.Config.ARGB_8888)
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel not copied below stays
        // transparent. A pixel is dropped only when all three channels are above 240: (250, 250,
        // 250) becomes transparent, while (250, 250, 100) is kept.
        val white = Color.rgb(240, 240, 240)
        for (i in 0 until outBitmap.width) {
            for (j in 0 until outBitmap.height) {
                val pixel = inBitmap.getPixel(i, j)
                if (Color.red(pixel) <= Color.red(white)
                    || Color.green(pixel) <= Color.green(
                        white
                    ) || Color.blue(pixel) <= Color.blue(white)
                ) {
                    outBitmap.setPixel(i, j, pixel)
                } else {
                    // Make it transparent by skipping
                }
            }
        }
        // Save the image in PNG format with the desired quality
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(pngFile)
            // PNG is lossless, so the encoder ignores the quality value 100.
            outBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            // If the write fails, the file is copied unchanged, as when decoding fails.
            FileUtils.copyFile(jpgFile, pngFile)
            KLog.error(
                "InputOpenCameraHandler", "jpg2Png fail", e,
                *arrayOfNulls(0)
            )
        } finally {
            fos?.close()
        }
    }

    /**
     * Entry i of multiCameraInfo pairs with entry i of videoList2. The chain passes on once after
     * every entry is done; the first failed copy is reported and stops the loop.
     */
    override fun process(
        inputComponent: ReplaceCameraComponent,
        listener: ComponentCallback
    ) {
        val inputBean = inputComponent.inputBean
        val videoList = inputComponent.getVideoList()
        if (videoList.isEmpty()) {
            // 无 视频列表，直接进入下一步
            passOn(inputComponent, listener)
            return
        }
        inputBean.multiCameraInfo?.forEachIndexed { index, item ->
            // Camera Info
            val cameraInfo = item as InputBean.CameraInfo
            // 目标文件
            val targetFile = File(
                VideoEditOptions.getResAbsolutePath(
                    inputResourcePath,
                    cameraInfo.output_path
                )
            )
            // The old target is deleted even when this entry has no video, so no file is then left
            // at output_path.
            StorageUtils.deleteFile(targetFile)
            // 拷贝视频
            val videoPath = videoList.getOrNull(index)
            if (videoPath.isNullOrEmpty()) {
                // This skips only the current entry; later entries are still processed.
                return@forEachIndexed
            }
            val videoFile = File(videoPath)
            // Conversion runs only for a .jpg source with a .png target and need_alpha set. Every
            // other case is a plain copy.
            if (!copyVideoAndNotify(
                inputComponent,
                listener,
                inputBean,
                videoFile,
                targetFile,
                isJpgToPng(videoFile, targetFile) && cameraInfo.need_alpha
            )) return
        }
        passOn(inputComponent, listener)
    }

    /**
     * 拷贝视频, 传递消息. With toPng the jpg is converted instead; a failed conversion falls back to
     * a copy, whose failure is reported like any other.
     */
    private fun copyVideoAndNotify(
        component: ReplaceCameraComponent,
        listener: ComponentCallback,
        inputBean: InputBean,
        videoFile: File,
        targetFile: File,
        toPng: Boolean
    ): Boolean {
        try {
            if (toPng) {
                // 需要透明通道时，jpg 转为 png
                convertJpgToPng(videoFile, targetFile)
            } else {
                // 有指定视频，进行拷贝
                FileUtils.copyFile(videoFile, targetFile)
            }
            return true
        } catch (e: FileNotFoundException) {
            // FileNotFoundException must be caught before IOException, its superclass. The
            // suffixes (1), (2) and (3) show which handler fired.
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

    private fun isJpgToPng(jpg: File, png: File): Boolean {
        return (getFileExtension(jpg.absolutePath).equals(
            "jpg",
            ignoreCase = true
        )
                && getFileExtension(png.absolutePath).equals("png", ignoreCase = true))
    }

    /**
     * Returns the text after the last dot, or null when there is no dot or the dot is the first
     * character. "/a/clip.JPG" gives "JPG". A null result makes isJpgToPng false.
     */
    fun getFileExtension(fileName: String): String? {
        var ext: String? = null
        val i = fileName.lastIndexOf(".")
        if (i > 0) {
            ext = fileName.substring(i + 1)
        }
        return ext
    }

}
