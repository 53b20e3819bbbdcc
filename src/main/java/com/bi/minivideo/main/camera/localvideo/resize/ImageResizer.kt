/*
 * Resizes a list of source images on a thread pool into scale_image_N.jpg or .png files in the
 * current draft directory. resize submits one ResizeRunnable per image, and each reports to a
 * MainThreadCallback that posts to the main thread. There completedCount rises, and the listener
 * gets progress and, after the last success, all output paths in input order. An error is posted
 * as onError and removes the still-queued tasks through cancel.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import android.graphics.Bitmap
import com.bi.minivideo.draft.DraftManager2
import com.bi.minivideo.main.camera.model.CameraModel
import com.bi.utils.BitmapUtils
import com.bytedance.bdtracker.MediaLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 将原图resize压缩，写入到草稿目录中，
 * 记录每个原图资源压缩后的图片存储路径。
 *
 */

class ImageResizer (private val config: MediaResizeConfig) {
    companion object {
        private var TAG = "ResizeImageTask"

        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * Clamps CPU_COUNT - 1 into 2..4: 8 cores give 4, 4 cores give 3, and 2 cores give max(2,
         * 1) = 2.
         */
        private val CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4))
        private var MAXIMUM_POOL_SIZE = 4
        private var KEEP_ALIVE_TIME = 10
        private val WORK_QUEUE = LinkedBlockingQueue<Runnable>(128)
        private val THREAD_FACTORY = object : ThreadFactory {
            private val threadNumber = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "AsyncTask #" + threadNumber.getAndIncrement())
            }
        }
    }

    private val executor: ThreadPoolExecutor
    private val tasks: ArrayList<Runnable> = ArrayList()
    private val draftStorage: DraftManager2
    private val draftId: Long
    val completedCount: AtomicInteger

    init {
        val configCount = config.threadMax
        val maxCount: Int
        // maxCount is either 4 or at least CORE_POOL_SIZE, so it never falls below the core size
        // that ThreadPoolExecutor requires. Example: threadMax 6 logs an error and uses 4, while
        // threadMax 1 on a 4-core device uses max(1, 3) = 3.
        if (configCount > MAXIMUM_POOL_SIZE) {
            MediaLog.e(TAG, "config threadMax : ${config.threadMax} must not be larger than MAXIMUM_POOL_SIZE : $MAXIMUM_POOL_SIZE")
            maxCount = MAXIMUM_POOL_SIZE
        } else {
            maxCount = Math.max(configCount, CORE_POOL_SIZE)
        }
        executor = ThreadPoolExecutor(CORE_POOL_SIZE, maxCount,
                KEEP_ALIVE_TIME.toLong(), TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY)
        // Core threads also exit after 10 idle seconds, so an idle resizer keeps no threads.
        executor.allowCoreThreadTimeOut(true)
        draftStorage = DraftManager2()
        // The draft id is read once here, and every later resize writes into this draft's
        // directory.
        draftId = CameraModel.getInstance().draftId
        completedCount = AtomicInteger()
    }

    /**
     * Only type 3 gives .jpg; any other value gives .png. Example: index 2 with type 3 gives
     * <draftDir>/scale_image_2.jpg.
     */
    private fun buildScaledPath(index: Int, format: Long): String {
        val outpath: String
        if (format == 3L) {
            outpath = draftStorage.getDraftDir(draftId) + File.separator + "scale_image_${index}.${"jpg"}"
        } else {
            outpath = draftStorage.getDraftDir(draftId) + File.separator + "scale_image_${index}.${"png"}"
        }

        return outpath
    }

    /**
     * Each task is submitted as soon as its path is built, so earlier images may already be
     * resizing while later ones are still being queued. resizedPaths is one list shared by every
     * callback. Each path is added before its task is submitted, so the list holds all outputs in
     * input order by the time the count reaches the total. onFinish is called before anything is
     * queued.
     */
    fun resize(imagePaths: List<String>, listener: ImageResizeListener?) {
        var i = 0
        listener?.onFinish()
        completedCount.set(0)
        tasks.clear()
        val resizedPaths = ArrayList<String>()
        imagePaths.forEach {
            // Numbering starts at 1, so three images become scale_image_1, _2 and _3.
            val index = ++i
            val format = BitmapUtils.getImageFormat(it)
            var imageType = config.outputImageType
            if (imageType == 5L) {
                // 图片系列，如果格式是jpeg就按jpeg处理，其他按png处理
                imageType = if (format == Bitmap.CompressFormat.JPEG) 3L else 4
            }
            val outPath = buildScaledPath(index, imageType)
            resizedPaths.add(outPath)
            val task = ResizeRunnable(it, outPath, config, MainThreadCallback(resizedPaths, listener, imagePaths))
            tasks.add(task)
            // With 128 tasks queued and maxCount threads busy, a further execute is rejected and
            // throws here.
            executor.execute(task)
        }
    }

    /**
     * ThreadPoolExecutor.remove only drops tasks still waiting in the queue; a task already
     * running finishes and may still report.
     */
    fun cancel() {
        tasks.forEach {
            executor.remove(it)
        }
    }

    interface ResizeCallback {
        fun onSuccess()
        fun onError(error: String?)
    }

    /**
     * Resizes one file to outputPath with a target size taken from config.resizeQuality: 1 gives
     * 540, 2 gives 720 and 3 gives 1080, passed to BitmapUtils. Each run calls exactly one of
     * onError or onSuccess.
     */
    class ResizeRunnable(private val inputPath: String, private val outputPath: String, private val config: MediaResizeConfig, private val callback: ResizeCallback?): Runnable {
        override fun run() {
            var failed = false
            try {
                val imageType = if (config.outputImageType == 5L) {
                    if (BitmapUtils.getImageFormat(inputPath) == Bitmap.CompressFormat.JPEG) 3L else 4L
                } else config.outputImageType
                File(outputPath).apply {
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                }

                when {
                    config.resizeQuality == 2L -> {
                        // Type 5 is resolved per image here, the same way resize chooses the file name.
                        if (imageType == 4L) { // png
                            BitmapUtils.compressImageToPng(inputPath, outputPath, 720)
                        } else { // jpeg和默认都按照jpeg处理
                            BitmapUtils.compressImage(inputPath, outputPath, 720)
                        }
                    }
                    config.resizeQuality == 1L -> {
                        if (imageType == 4L) { // png
                            BitmapUtils.compressImageToPng(inputPath, outputPath, 540)
                        } else { // jpeg和默认都按照jpeg处理
                            BitmapUtils.compressImage(inputPath, outputPath, 540)
                        }
                    }
                    // Quality 3 ignores imageType and writes PNG only when the source itself is
                    // PNG; every other source is written as JPEG.
                    config.resizeQuality == 3L -> {
                        val imageFormat = BitmapUtils.getImageFormat(inputPath)
                        if (imageFormat == Bitmap.CompressFormat.PNG)
                            BitmapUtils.compressImageToPng(inputPath, outputPath, 1080)
                        else
                            BitmapUtils.compressImage(inputPath, outputPath, 1080)
                    }
                    else -> {
                        // Any other quality throws here, and the catch below turns that into an
                        // onError call.
                        throw IllegalArgumentException("wrong resizeQuality params.only 540p or 720p supprot")
                    }
                }
            } catch (e: Exception) {
                failed = true
                callback?.onError(e.message.toString())
            } finally {
                // Skipped after a caught exception, so a failed image does not count toward
                // completedCount.
                if (!failed) callback?.onSuccess()
            }
        }
    }

    /**
     * Being inner, it shares completedCount and cancel with the owning resizer. Both methods do
     * their work in a main-thread post, so counting and listener calls stay ordered even though
     * tasks finish on pool threads.
     */
    inner class MainThreadCallback(private val scaledPaths: ArrayList<String>, private val listener: ImageResizeListener?, private val inputPaths: List<String>): ResizeCallback {
        override fun onError(error: String?) {
            YYTaskExecutor.postToMainThread {
                listener?.onError(error)
                MediaLog.e(TAG, "error = $error")
                cancel()
            }
        }

        override fun onSuccess() {
            YYTaskExecutor.postToMainThread {
                val complete = completedCount.incrementAndGet()
                listener?.onProgress(complete, inputPaths.size)
                // Example: with 3 inputs, the third success posts progress 3/3 and then onSuccess
                // with all three paths. If any image fails, the count never reaches 3 and
                // onSuccess is not called.
                if (complete == inputPaths.size) {
                    listener?.onSuccess(scaledPaths)
                }
            }
        }
    }

    interface ImageResizeListener {
        fun onFinish()
        fun onSuccess(scaledPaths: List<String>)
        fun onError(error: String?)
        fun onProgress(finishCount: Int, totalCount: Int)
    }
}
