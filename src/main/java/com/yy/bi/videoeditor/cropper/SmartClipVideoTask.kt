/*
 * Cuts a set of input videos and images into clips whose lengths come from a configured list,
 * producing one MP4 per length. clipVideos probes each input and spreads the clip lengths over the
 * inputs with fillDurations. It then picks a random start inside each input's share and runs
 * createClipObservable for each clip, one at a time, blocking on a latch between them. Video clips
 * are cut by transcoding or by muxer clipping, while images go through imageToVideo. That method
 * either renders the still to video or, when an image effect is chosen, writes the image into the
 * effect resources, trims the background video and exports it with the effect filter.
 */
package com.yy.bi.videoeditor.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment

import com.bi.basesdk.pojo.InputBean
import com.bi.basesdk.util.AppCacheFileUtil
import com.yy.bi.videoeditor.util.FileUtils
import com.bi.utils.BitmapUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bytedance.bdtracker.ExportCallback
import com.bytedance.bdtracker.FileHelper
import com.bytedance.bdtracker.PhotoVideoExporter
import com.bytedance.bdtracker.VideoExporter
import com.dralavo.commonutil.util.StorageUtils
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.yy.bi.videoeditor.util.EffectConfigUtils
import com.yy.bi.videoeditor.util.MuxerClipUtil
import com.yy.bi.videoeditor.util.VideoTranscodeHelper
import com.yy.mobile.util.pref.CommonPref
import com.zalsaza.api.common.SdkConfig

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import tv.athena.klog.api.KLog

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class SmartClipVideoTask(context: Context) {
    /**
     * Held for PhotoVideoExporter in imageToVideo; addVideoEffect passes its application context
     * to VideoExporter.
     */
    private val appContext: Context

    /**
     * Directory for every clip output. clipVideos deletes it at the start of each run, so clips
     * from an earlier run are removed, and createClipObservable recreates it before writing.
     */
    internal val cacheDir = Environment.getExternalStorageDirectory().toString() + "/lanvibex/" + ".clipvideo"

    init {
        this.appContext = context
    }

    /**
     * When subscribed, does all of its work on an io thread and emits a single list of finished
     * clips, then completes. Inputs that fail probing are dropped. The list is filled by
     * ClipResultCollector as each clip reports.
     */
    fun clipVideos(config: SmartClipConfig, inputBean: InputBean?, resPath: String?): Observable<ArrayList<ClipVideoInfo>>? {
        return Observable.create(object : ObservableOnSubscribe<ArrayList<ClipVideoInfo>> {

            override fun subscribe(emitter: ObservableEmitter<ArrayList<ClipVideoInfo>>) {
                // probe duration
                val inputList = ArrayList<InputVideoInfo>()
                for (inputPath in config.inputList) {
                    val inputInfo = probeMediaInfo(inputPath, config)
                    if (inputInfo != null) {
                        inputList.add(inputInfo)
                    }
                }
                // Uses InputVideoInfo's own ordering; the sorted order decides which input is last
                // and so, in fillDurations, receives every clip length left over.
                Collections.sort(inputList)
                for (inputInfo in inputList) {
                    KLog.e("SmartClipVideoTask", "duration = " + inputInfo.duration)
                }
                // delete old file
                FileHelper.deleteFile(cacheDir)
                // fill in durations
                val allClipInfoList = ArrayList<ClipVideoInfo>()
                // Writes each input's share of config.clipList into that input's clipList; the
                // loop below reads those lists.
                fillDurations(inputList, config.clipList)
                var currentIndex = 0
                for (inputInfo in inputList) {
                    // total is the sum of the lengths given to this input. Each length claims the
                    // fraction percent of the input, and current is the fraction already claimed.
                    var total: Long = 0
                    for (duration in inputInfo.clipList) {
                        total += duration
                    }
                    var current = 0f
                    for (duration in inputInfo.clipList) {
                        val percent = duration.toFloat() / total
                        var right = 0
                        var left = 0
                        // Images always start at 0, so their range is (0, length); imageToVideo
                        // relies on range.second being the length.
                        if (inputInfo.type == InputMediaType.TYPE_IMAGE) {
                            left = 0
                            right = 0
                        } else {
                            // Example: a 10000 ms video with lengths 2000 and 3000 (total 5000).
                            // The first gets percent 0.4, so its start is drawn from 0..2000 and
                            // it ends within the first 4000 ms. The second has current 0.4 and
                            // percent 0.6, so its start is drawn from 4000..7000. The clips fall
                            // into disjoint slices in order.
                            if (total < inputInfo.duration) {
                                left = (inputInfo.duration * current).toInt()
                                right = ((current + percent) * inputInfo.duration - duration).toInt()
                            } else {
                                // When the lengths together reach the input's duration, the slices
                                // are not used. Each start is drawn from 0 up to the duration
                                // minus the length, so clips of one input may overlap.
                                right = (inputInfo.duration - duration).toInt()
                            }
                        }
                        val startPosition = randomInRange(left, right)
                        val clipRange = Pair(startPosition.toLong(), startPosition.toLong() + duration.toLong())
                        // An image gets one effect picked at random from inputBean.imageEffect;
                        // videos, or inputs with no effect list, get null and take the plain path
                        // in imageToVideo.
                        val imageEffect = if ((inputInfo.type == InputMediaType.TYPE_IMAGE) and (inputBean?.imageEffect != null)) {
                            inputBean?.imageEffect!!.getOrNull(randomInRange(0, inputBean?.imageEffect!!.size - 1))
                        } else {
                            null
                        }
                        // The file name joins a random number from 0 to 32767 with the current
                        // time in milliseconds, so paths within one run differ.
                        val outputPath = cacheDir +
                                File.separator +
                                randomInRange(0, 32767) +
                                System.currentTimeMillis() + ".mp4"
                        // currentIndex numbers clips in creation order and total is the count of
                        // configured lengths; index is reassigned below before processing.
                        allClipInfoList.add(ClipVideoInfo(inputInfo, clipRange, outputPath, imageEffect, resPath, ++currentIndex, config.clipList.size))
                        current += percent
                    }
                }
                val outputList = ArrayList<ClipVideoInfo>()
                val counter = AtomicInteger()
                // Clips are processed in config.clipList order, matched by length rather than by
                // creation order, so outputList follows the configured order.
                for (clipDuration in config.clipList) {
                    var nextIndex = -1
                    for (clipInfo in allClipInfoList) {
                        if (clipDuration != (clipInfo.clipRange.second - clipInfo.clipRange.first)) {
                            continue
                        }
                        // A fresh latch for each clip makes processing strictly sequential: this
                        // io thread waits on the latch handed to the collector and the reporter
                        // before starting the next clip.
                        val latch = CountDownLatch(1)
                        // index becomes the 1-based position in processing order.
                        clipInfo.index = counter.incrementAndGet()
                        createClipObservable(clipInfo, config).subscribe(ClipResultCollector(outputList, latch), ClipErrorReporter(latch))
                        try {
                            latch.await()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The matched entry is removed after the loop, so a later equal length
                        // picks a different clip.
                        nextIndex = allClipInfoList.indexOf(clipInfo)
                        break
                    }
                    allClipInfoList.removeAt(nextIndex)
                }
                emitter.onNext(outputList)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
    }

    // 把备份的视频移回背景视频路径
    internal fun moveBackupToBackground(clipInfo: ClipVideoInfo) {
        // The paths mirror copyBackgroundToBackup: the backup sits under resPath after a
        // separator, and the destination joins resPath directly to backgroundPath. Deleting the
        // destination first lets the move put the untouched background back in place of the
        // trimmed one.
        val backupPath = clipInfo.resPath + File.separator + "backupvideo.mp4"
        val dest = clipInfo.resPath + clipInfo.imageEffect?.backgroundPath
        FileHelper.deleteFile(dest)
        KLog.e("SmartClipVideoTask", "move file success = " + FileHelper.moveFile(backupPath, dest))
    }

    enum class InputMediaType {
        TYPE_VIDEO,
        TYPE_IMAGE
    }

    // 探测图像或者视频的信息
    internal fun probeMediaInfo(inputPath: String, config: SmartClipConfig): InputVideoInfo? {
        // Images report duration 0 and their pixel size; videos report their duration in
        // milliseconds and their display size. Any exception returns null, and clipVideos then
        // drops the input.
        val isImage = StorageUtils.isImage(inputPath)
        if (isImage) {
            try {
                val opts = BitmapFactory.Options()
                // inJustDecodeBounds reads only the header, so no bitmap is allocated; decodeFile
                // fills outWidth and outHeight without returning pixels.
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(inputPath, opts)
                val imageWidth = opts.outWidth
                val imageHeight = opts.outHeight
                return InputVideoInfo(inputPath,
                        config.enableDecorder,
                        config.removeAudio,
                        0,
                        imageWidth,
                        imageHeight,
                        InputMediaType.TYPE_IMAGE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        } else {
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(inputPath)
                // Each parseLong/parseInt here throws NumberFormatException when a key is missing.
                // It is caught below, and the input is then skipped.
                val duration = java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                var width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                var height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                val rotate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
                // Rotation 90 or 270 means the stored frame is turned sideways. Swapping gives the
                // size as displayed, e.g. a 1920x1080 stream with rotation 90 becomes 1080x1920.
                if (rotate == 90 || rotate == 270) {
                    val tmp = width
                    width = height
                    height = tmp
                }
                return InputVideoInfo(inputPath,
                        config.enableDecorder,
                        config.removeAudio,
                        duration,
                        width,
                        height,
                        InputMediaType.TYPE_VIDEO)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                // Runs on both the successful return and the null return, so the retriever is
                // released either way.
                retriever?.release()
            }
        }
    }

    /**
     * Splits the clip lengths among the inputs by appending to each input's clipList. The last
     * input takes whatever remains, so each length goes to exactly one input.
     */
    internal fun fillDurations(videoInfoList: ArrayList<InputVideoInfo>, timeList: List<Long>) {
        val outputTimeList = ArrayList<Long>()
        outputTimeList.addAll(timeList)
        // Sum of all input durations in ms as an Int; images add 0.
        var duration = 0
        for (videoInfo in videoInfoList) {
            duration += videoInfo.duration.toInt()
        }
        for ((listIndex, inputInfo) in videoInfoList.withIndex()) {
            if (listIndex + 1 != videoInfoList.size) {
                // Scanning from the end lets removeAt(i) drop entries without shifting the indices
                // still to be visited.
                for (i in outputTimeList.size - 1 downTo 0) {
                    // An image that is not the last input takes exactly one length, the last one
                    // remaining, and stops.
                    if (inputInfo.type == InputMediaType.TYPE_IMAGE) {
                        val time = outputTimeList.removeAt(i)
                        inputInfo.clipList.add(time)
                        break
                    }
                    // A video only considers lengths that fit inside it, and keeps each fitting
                    // length with a chance of about its duration over the summed duration.
                    // Example: inputs of 4000 and 6000 ms give max 10000, so the first input takes
                    // a 3000 ms length when random is at most 4000, roughly 40 percent of the
                    // time.
                    if (inputInfo.duration >= outputTimeList[i]) {
                        val min = 0
                        val max = duration
                        val random = randomInRange(min, max)
                        KLog.e("SmartClipVideoTask", "i = $i, 随机数min = $min, max = $max, random = $random, duration = ${inputInfo.duration}")
                        if (random <= inputInfo.duration) {
                            val time = outputTimeList.removeAt(i)
                            inputInfo.clipList.add(time)
                        }
                    }
                }
            } else {
                // The last input gets every remaining length, including lengths longer than
                // itself.
                inputInfo.clipList.addAll(outputTimeList)
            }
        }
    }

    /**
     * When right >= left, returns an integer from left to right inclusive, each equally likely.
     * Math.random() is below 1, so with left 0 and right 3 the product lies in [0, 4) and
     * truncates to 0..3. Equal bounds always give left.
     */
    internal fun randomInRange(left: Int, right: Int): Int {
        val pos = Math.random()
        return left + (pos * (right - left + 1)).toInt()
    }

    /**
     * Produces one clip: on success it emits the ClipVideoInfo and completes, otherwise it errors.
     * Images are handed to imageToVideo, which takes over the emitter; videos are cut here.
     */
    internal fun createClipObservable(clipInfo: ClipVideoInfo, config: SmartClipConfig): Observable<ClipVideoInfo> {

        val originObservable = Observable.create(object : ObservableOnSubscribe<ClipVideoInfo> {

            // 剪切处理
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<ClipVideoInfo>) {
                // Creates the clip cache directory, which may have been deleted by FileHelper.deleteFile(cacheDir)
                // at the start of clipVideos.
                val outFile = File(clipInfo.outputPath).parentFile
                if (!outFile.exists()) {
                    outFile.mkdirs()
                }

                KLog.e("SmartClipVideoTask", clipInfo.toString())

                // 如果是图片，先转换为视频
                if (clipInfo.inputInfo.type == InputMediaType.TYPE_IMAGE) {
                    imageToVideo(clipInfo, config, emitter)
                } else {
                    // 视频：按输入配置选择转码方式或Muxer剪切方式
                    if (clipInfo.inputInfo.audioEnabled) {
                        // The transcoder takes a start and a length in seconds, e.g. range (4000,
                        // 7000) becomes start 4.0 and length 3.0.
                        VideoTranscodeHelper.Builder.create()
                                .withTimeRange((clipInfo.clipRange.first / 1000.0f), (clipInfo.clipRange.second - clipInfo.clipRange.first) / 1000.0f)
                                .withPaths(clipInfo.inputInfo.path, clipInfo.outputPath)
                                .withNoAudio(clipInfo.inputInfo.looping)
                                .build()
                                .transcodeObservable()
                                .subscribe(object : Consumer<Boolean> {
                                    override fun accept(it: Boolean?) {
                                        // Only an explicit true counts as success; false or null
                                        // becomes an error.
                                        if (it == true) {
                                            emitter.onNext(clipInfo)
                                            emitter.onComplete()
                                        } else {
                                            emitter.onError(Throwable("clip fail"))
                                        }
                                    }
                                }, Consumer<Throwable> { t -> emitter.onError(t) })
                    } else {
                        try {
                            // The muxer takes the start and end in milliseconds rather than a
                            // start and a length, and it also receives the emitter.
                            MuxerClipUtil.Companion.clip(clipInfo.inputInfo.path, clipInfo.outputPath,
                                    clipInfo.clipRange.first.toInt(), clipInfo.clipRange.second.toInt(), !clipInfo.inputInfo.looping,
                                    true, emitter)
                            // Reached only if clip returns without throwing; an IOException is
                            // turned into onError instead.
                            emitter.onNext(clipInfo)
                            emitter.onComplete()
                        } catch (e: IOException) {
                            emitter.onError(Throwable(e.message))
                            e.printStackTrace()
                        }
                    }

                }

            }
        })
        // Work runs on the Schedulers.io() scheduler. Results are delivered on the AndroidSchedulers.mainThread() scheduler.
        // Neither should be the thread blocked in clipVideos' latch, or the latch would never be
        // released.
        return originObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Without an effect, the image is shrunk into the temp cache and rendered as a still video by
     * PhotoVideoExporter. With an effect, the image replaces the effect's image in resPath, the
     * background video is trimmed to the clip length, and addVideoEffect exports the result. The
     * result reaches the emitter through callbacks, not through the return.
     */
    @Throws(Exception::class)
    internal fun imageToVideo(clipInfo: ClipVideoInfo, config: SmartClipConfig, emitter: ObservableEmitter<ClipVideoInfo>) {
        KLog.e("SmartClipVideoTask", "imageToVideo")
        var clipedImageInfo: ClipVideoInfo? = null
        // 非模版方式的图片转视频
        if (clipInfo.imageEffect == null) {

            val cacheRoot = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP).absolutePath

            val imageFormat = BitmapUtils.getImageFormat(clipInfo.inputInfo.path)
            // Shared with ImageToVideoCallback, which gets the path of the image actually fed to
            // the exporter; the initial value is always replaced below.
            val tempImgPath = AtomicReference<String?>(cacheRoot + ".png")
            val cacheImg = cacheRoot + File.separator + System.currentTimeMillis()
            // The compressed copy keeps the source's format; if compression fails, the original
            // file is used.
            if (imageFormat == Bitmap.CompressFormat.PNG) {
                if (BitmapUtils.compressImageToPng(clipInfo.inputInfo.path, cacheImg + ".png", 1000, true)) {
                    tempImgPath.set(cacheImg + ".png")
                } else {
                    tempImgPath.set(clipInfo.inputInfo.path)
                }
            } else {
                if (BitmapUtils.compressImage(clipInfo.inputInfo.path, cacheImg + ".jpg", 1000, true)) {
                    tempImgPath.set(cacheImg + ".jpg")
                } else {
                    tempImgPath.set(clipInfo.inputInfo.path)
                }
            }
            // 更新 InputVideoInfo
            val clipVideoInfo = probeMediaInfo(tempImgPath.get()!!, config)

            // Re-probing gives the compressed image's size, so the output matches it. If probing
            // fails, the original clipInfo and its size are used.
            if (clipVideoInfo != null) {
                clipedImageInfo = ClipVideoInfo(clipVideoInfo, clipInfo.clipRange, clipInfo.outputPath, clipInfo.imageEffect, clipInfo.resPath, clipInfo.index, clipInfo.total)
            }

            val imageToVideo = PhotoVideoExporter(appContext)

            imageToVideo.setFrameRate(30f)

            imageToVideo.setCallback(ImageToVideoCallback(emitter, tempImgPath, clipInfo))

            val clipImageInfo = clipedImageInfo ?: clipInfo

            if (clipImageInfo != null) {
                val tag = "SmartClipVideoTask"
                val message = "使用压缩后的图片" + clipImageInfo.toString() + " 进行裁剪"
                KLog.e(tag, message)
                // For an image the range is (0, length), so range.second / 1000 is the still's
                // length in seconds, e.g. 3000 ms gives 3.0.
                imageToVideo.setImages(listOf(com.zalsaza.api.config.a(clipImageInfo.inputInfo.path, clipImageInfo.clipRange.second.toFloat() / 1000f)))
                imageToVideo.setOutputSize(clipImageInfo.inputInfo.width, clipImageInfo.inputInfo.height)
                imageToVideo.setOutputPath(clipImageInfo.outputPath)
                imageToVideo.start()
            }
        } else {
            val imageEffect = clipInfo.imageEffect ?: return
            // Backs up the background video before it is overwritten. The error paths below and
            // both endings of addVideoEffect restore it through moveBackupToBackground.
            copyBackgroundToBackup(clipInfo)
            val replaceImage = clipInfo.resPath + imageEffect.imagePath

            // Format of the file currently at replaceImage, read before it is overwritten; it
            // decides the output format when the source format and the target's extension
            // disagree.
            val imageFormat = BitmapUtils.getImageFormat(replaceImage)
            KLog.e("SmartClipVideoTask", "replaceImage = $replaceImage")
            FileUtils.prepareFile(replaceImage)
            val clipImageFormat = BitmapUtils.getImageFormat(clipInfo.inputInfo.path)

            val tmpConfigFile = clipInfo.resPath + imageEffect.effectPath

            val configFile = clipInfo.resPath + imageEffect.locusKeyframe

            KLog.e("SmartClipVideoTask", "effect_path = $tmpConfigFile")

            val videoFilterParamList = EffectConfigUtils.getFilterParams(tmpConfigFile)

            val testVideoParam = videoFilterParamList.getOrNull(0)

            // Target width comes from the first filter parameter in the effect config, or from the
            // input's width when there is none.
            val imageWidth = testVideoParam?.width?.toInt() ?: clipInfo.inputInfo.width

            // 按替换图的格式把原图压缩到替换图路径
            if (clipImageFormat == Bitmap.CompressFormat.PNG && replaceImage.endsWith(".png")) {
                BitmapUtils.compressImageToPng(clipInfo.inputInfo.path, replaceImage, imageWidth)
            } else if (clipImageFormat == Bitmap.CompressFormat.JPEG && (replaceImage.endsWith(".jpg") || replaceImage.endsWith(".jpeg"))) {
                BitmapUtils.compressImage(clipInfo.inputInfo.path, replaceImage, imageWidth)
            } else {
                // When the formats do not match, the output follows the existing replacement
                // image's format; e.g. a JPEG source written over a PNG target is re-encoded as
                // PNG.
                if (imageFormat == Bitmap.CompressFormat.PNG) {
                    KLog.e("SmartClipVideoTask", "输出图片类型为png，开始图片转换, src = ${clipInfo.inputInfo.path}, dest = $replaceImage")
                    BitmapUtils.compressImageToPng(clipInfo.inputInfo.path, replaceImage, imageWidth)
                } else {
                    KLog.e("SmartClipVideoTask", "输出图片类型为jpg，开始图片转换, src = ${clipInfo.inputInfo.path}, dest = $replaceImage")
                    BitmapUtils.compressImage(clipInfo.inputInfo.path, replaceImage, imageWidth)
                }
            }

            // Clip length in ms; for images this equals range.second.
            val duration = (clipInfo.clipRange.second - clipInfo.clipRange.first).toInt()

            // 修改配置文件的时长
            EffectConfigUtils.changeEffectDuration(tmpConfigFile, configFile, duration)

            val background = clipInfo.resPath + imageEffect.backgroundPath
            KLog.e("SmartClipVideoTask", "backgroundPath = $background")
            // The trimmed background goes to a name keyed by the length, e.g. cliptime_3000.mp4
            // inside resPath.
            val clipBackgroundVideo = clipInfo.resPath + "cliptime_${duration}.mp4"
            KLog.e("SmartClipVideoTask", "start clip background video, clip time = $duration")

            if (clipInfo.inputInfo.audioEnabled) {
                VideoTranscodeHelper.Builder.create()
                        .withTimeRange(0.0f, duration / 1000.0f)
                        .withPaths(background, clipBackgroundVideo)
                        .build()
                        .transcodeObservable()
                        .subscribe(ClipResultConsumer(background, clipBackgroundVideo, this, clipInfo, emitter),
                                Consumer<Throwable> { t -> moveBackupToBackground(clipInfo); emitter.onError(t) })
            } else {
                KLog.e("SmartClipVideoTask", "clip background video start. using muxer clip")
                try {
                    MuxerClipUtil.Companion.clip(background, clipBackgroundVideo,
                            clipInfo.clipRange.first.toInt(), clipInfo.clipRange.second.toInt(), true, true, emitter)
                    KLog.e("SmartClipVideoTask", "clip background video finish.")
                    // The trimmed file takes the background's place, so addVideoEffect exports
                    // from it.
                    FileHelper.deleteFile(background)
                    FileHelper.moveFile(clipBackgroundVideo, background)
                    addVideoEffect(clipInfo, emitter)
                } catch (e: IOException) {
                    KLog.e("SmartClipVideoTask", "clip with excetion, msssage = ${e.message}")
                    e.printStackTrace()
                    moveBackupToBackground(clipInfo)
                    emitter.onError(Throwable(e.message))
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * Copies resPath + backgroundPath to backupvideo.mp4 under resPath; moveBackupToBackground
     * reverses this.
     */
    private fun copyBackgroundToBackup(clipInfo: ClipVideoInfo) {
        //复制原视频文件
        val backupPath = clipInfo.resPath + File.separator + "backupvideo.mp4"
        FileUtils.copyFileByPath(clipInfo.resPath + clipInfo.imageEffect?.backgroundPath, backupPath)
    }

    /**
     * Renders the background video, now trimmed, to clipInfo.outputPath with the effect filter. It
     * reports to the emitter only from the exporter's callbacks, after putting the original
     * background back.
     */
    internal fun addVideoEffect(clipInfo: ClipVideoInfo, emitter: ObservableEmitter<ClipVideoInfo>) {
        // 生成特效
        KLog.e("SmartClipVideoTask", "video add effect")
        SdkConfig.prepare()
        val videoExporter = VideoExporter(appContext.applicationContext, clipInfo.resPath + clipInfo.imageEffect?.backgroundPath, clipInfo.outputPath, null)
        SdkConfig.setEnabled(false)
        // Quality and bitrate come from preferences, defaulting to 22 and 2500. The bitrate is
        // divided by 1000, so the default becomes 2.5f.
        videoExporter.setVideoQuality(CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22))
        videoExporter.setVideoBitrate(CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500) / 1000.0f)
        // 添加特效滤镜并设置特效配置路径
        val videoComposer = videoExporter.getVideoFilter()
        val groupId = videoComposer.addFilter(8, "-1")
        val data = HashMap<Int, Any>()
        // Parameter key 1 carries the effect config path for the filter group just added.
        data[1] = clipInfo.resPath + clipInfo.imageEffect?.effectPath
        videoComposer.updateFilterParams(groupId, data)
        videoExporter.setMediaListener(object : ExportCallback {
            override fun onEvent(code: Int, message: String?) {
            }

            // End and error both release the exporter and restore the background from backup
            // before signalling the emitter.
            override fun onEnd() {
                KLog.e("SmartClipVideoTask", "video add effect end")
                videoExporter.release()
                moveBackupToBackground(clipInfo)

                emitter.onNext(clipInfo)
                emitter.onComplete()
            }

            override fun onError(code: Int, msg: String?) {
                KLog.e("SmartClipVideoTask", "video add effect error, code = $code, msaage = $msg")
                videoExporter.release()
                moveBackupToBackground(clipInfo)

                emitter.onError(Throwable(msg))
                emitter.onComplete()
            }

            override fun onProgress(progress: Float) {
                KLog.e("SmartClipVideoTask", "progress: $progress")
            }
        })

        videoExporter.export()
    }
}
