/*
 * Splits selected media into images (type 1) and videos (type 2), starts ImageResizer and
 * ResizeVideoTask on them, and writes each resulting path back onto its ResizeMediaInfo. Progress
 * from both resizers feeds one shared counter over the whole media count. Each side sets its
 * finished flag on success and calls checkResizeFinished, which acts only once both flags are set.
 * It assigns the paths on an io thread and delivers the list on the main thread. An error from
 * either side reports that media type and calls cancel or dispose on that side.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MediaResizeManager(private val config: MediaResizeConfig) {
    private val resizer = ResizeVideoTask(config.resizeQuality)

    private val imageResizer = ImageResizer(config)

    private val imagePaths = ArrayList<String>()
    private val videoPaths = ArrayList<String>()
    private val multiClips = ArrayList<MultiClipVideoInfo>()
    private val mediaInfos = ArrayList<ResizeMediaInfo>()

    private val resizedVideoPaths = ArrayList<String>()
    private val resizedImagePaths = ArrayList<String>()
    private val completedCount = AtomicInteger()
    private var videoFinished = AtomicBoolean()
    private var imageFinished = AtomicBoolean()

    /**
     * 对所有选择到的图片视频资源按照配置等比例压缩
     * @param mediaInfos 原始图片视频集合
     * @param listener callback
     */
    fun resizeMedia(mediaInfos: List<ResizeMediaInfo>, listener: MediaResizeListener?) {
        listener?.onFinish()
        completedCount.set(0)
        imagePaths.clear()
        videoPaths.clear()
        multiClips.clear()
        this.mediaInfos.clear()
        resizedVideoPaths.clear()
        resizedImagePaths.clear()
        // Entries of any other type are still kept in mediaInfos, and so in the progress total,
        // but get no resized path.
        mediaInfos.forEach {
            when (it.mediaType) {
                1 -> {
                    imagePaths.add(it.originalInfo.path)
                }
                2 -> {
                    videoPaths.add(it.originalInfo.path)
                    if (it.multiClipVideoInfo == null)  {
                        // A video without clip info is used whole, with the clip ending at its
                        // duration.
                        multiClips.add(MultiClipVideoInfo(it.originalInfo.path, it.originalInfo.duration).apply {
                            clipEnd = it.originalInfo.duration
                        })
                    } else {
                        multiClips.add(it.multiClipVideoInfo!!)
                    }
                }
            }

            this.mediaInfos.add(it)
        }

        // An empty side counts as finished at once, so checkResizeFinished waits only on the other
        // side. With no type 1 or 2 entries, neither resizer starts and only onFinish is
        // delivered.
        imageFinished.set(imagePaths.size == 0)
        if (!imageFinished.get()) {
            imageResizer.resize(imagePaths, object : ImageResizer.ImageResizeListener {
                override fun onFinish() {
                }

                override fun onSuccess(scaledPaths: List<String>) {
                    resizedImagePaths.addAll(scaledPaths)
                    imageFinished.set(true)
                    checkResizeFinished(listener)
                }

                // imageFinished stays false after an error, so this run never reaches onSuccess.
                override fun onError(error: String?) {
                    listener?.onError(1, error)
                    imageResizer.cancel()
                }

                override fun onProgress(finishCount: Int, totalCount: Int) {
                    // Example: 2 images and 1 video give progress 1/3, 2/3 and 3/3, in whatever
                    // order items finish across both resizers.
                    listener?.onProgress(completedCount.incrementAndGet(), this@MediaResizeManager.mediaInfos.size)
                }
            })
        }

        videoFinished.set(videoPaths.size == 0)
        if (!videoFinished.get()) {
            resizer.resizeVideos(videoPaths, multiClips, object : ResizeVideoTask.ResizeCallback {

                override fun onStart() {
                }

                override fun onSuccess(paths: List<String>) {
                    resizedVideoPaths.addAll(paths)
                    videoFinished.set(true)
                    checkResizeFinished(listener)
                }

                override fun onError2(error: String?) {
                    listener?.onError(2, error)
                    resizer.dispose()
                }

                override fun onProgress2(finishCount: Int, total: Int) {
                    listener?.onProgress(completedCount.incrementAndGet(), this@MediaResizeManager.mediaInfos.size)
                }
            })
        }
    }

    /**
     * The n-th type 1 entry takes the n-th resized image path, and the n-th type 2 entry takes the
     * n-th resized video path. Example: [image, video, image] with images [a, b] and videos [v]
     * becomes a, v, b. A missing index throws inside map and arrives in the error branch with a
     * null media type.
     */
    private fun checkResizeFinished(listener: MediaResizeListener?) {
        if (imageFinished.get() && videoFinished.get()) {
            var imageCount = 0
            var videoCount = 0
            // The same mediaInfos list is updated in place and then passed on to onSuccess.
            Observable.just(this.mediaInfos)
                    .map {
                        it.forEach {
                            when (it.mediaType) {
                                1 -> {
                                    it.setResizePath(resizedImagePaths[imageCount++])
                                }
                                2 -> {
                                    it.setResizePath(resizedVideoPaths[videoCount++])
                                }
                            }
                        }
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        listener?.onSuccess(it)
                    }, {
                        listener?.onError(null,"check resize finish error ${it.message}")
                        it.printStackTrace()
                    })
        }
    }

    interface MediaResizeListener {
        fun onFinish()
        fun onSuccess(medias: ArrayList<ResizeMediaInfo>)
        fun onError(mediaType: Int?, error: String?)
        fun onProgress(finishCount: Int, total: Int)
    }
}
