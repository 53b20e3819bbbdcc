/*
 * Produces watermarked and blur-effect copies of a recorded video and reports results to
 * registered listeners. init fixes the source file and derives the output paths; the export
 * methods either return an output file that already has content or start a single export through
 * VideoExporter, with filters and effects added on an IO thread and encoding started on the main
 * thread. exportingFile doubles as the busy flag, so a new export starts only after the current
 * one has ended, failed or been cancelled. Listener callbacks are always posted to the main
 * thread, and a finished marked video can be copied into the phone album.
 */
package com.bytedance.bdtracker

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.bi.baseapi.service.watermark.IVideoWatermarkService.ExportListener
import com.bi.minivideo.expose.EncodeConfig
import com.bi.basesdk.util.FileUtils
import com.dralavo.commonutil.util.StorageUtils
import com.yy.bi.videoeditor.util.FFmpegHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.http.DiskCache
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.common.SdkEngine
import com.zalsaza.gpuimagefilter.filter.FilterEditor
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.util.LinkedList
import tv.athena.annotation.ServiceRegister
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * @see IVideoWatermarkService
 */
@ServiceRegister(serviceInterface = IVideoWatermarkService::class)
class VideoWatermarkServiceImpl : IVideoWatermarkService {

    companion object {

        private const val TAG = "VideoWatermarkService"

        /**
         * Default encoder quality, replaced by crfForHighH264 whenever the sdk_encode_param config
         * object is returned.
         */
        private const val HIGH_H264_CRF = 22

        /**
         * Default bitrate, replaced by softEncBitRateForHighH264 from the same config;
         * createExporter divides it by 1000 before passing it on.
         */
        private const val HIGH_H264_BITRATE = 2500

        /**
         * Export flag: draw the watermark
         */
        private const val FLAG_WATERMARK = 1

        /**
         * Export flag: apply the Ins blur effect
         */
        private const val FLAG_INS_BLUR = 2
    }

    /**
     * Source recording set by init; may be null when only a marked file was given.
     */
    private var originalVideoFile: File? = null

    /**
     * Output with the watermark; init derives it as export_<name> beside the original when none is
     * passed.
     */
    private var markedVideoFile: File? = null

    /**
     * Output with watermark and blur, named ins_<marked name>, or the same file as the marked one
     * for non-video input.
     */
    private var insMarkedVideoFile: File? = null

    /**
     * Last exporter created by startExport; cancel acts on it and it is not cleared afterwards.
     */
    private var exporter: VideoExporter? = null

    /**
     * Result of probing the source video, null until probed
     */
    private var skipExport: Boolean? = null

    /**
     * Source duration in milliseconds, first taken from init and then overwritten by the probe;
     * passed to the watermark renderer.
     */
    private var durationMs: Int = 0

    /**
     * Last album copy, compared by length in copy2DCIM to avoid copying the same video twice.
     */
    private var dcimFile: File? = null

    /**
     * Target of the running export; while it is non-null, startExport returns without doing
     * anything.
     */
    private var exportingFile: File? = null

    /**
     * Whether to save the generated file to the phone album
     */
    private var needSaveDCIM: Boolean = false

    /**
     * 1 while the engine is held by an export
     */
    private var zalsazaState = 0

    /**
     * Changed and iterated only on the main thread, because every add, remove and notify is posted
     * there.
     */
    private val listeners: LinkedList<ExportListener> = LinkedList()

    override fun addListener(listener: ExportListener?) {
        // A null listener is ignored; calls from other threads are re-posted to the main thread,
        // and a listener already in the list is not added again.
        listener?.run {
            if (YYTaskExecutor.isMainThread()) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
                KLog.info(TAG, "AddListener: $listener")
            } else {
                YYTaskExecutor.postToMainThread { addListener(listener) }
            }
        }
    }

    override fun cancel() {
        // Does nothing unless an export has started; the engine taken by acquireZalsaza is also
        // released here.
        exporter?.run {
            stop()
            release()
            releaseZalsaza()

            exportingFile = null

            KLog.info(TAG, "Cancel ")
        }
    }

    override fun copy2DCIM(videoFile: File) {
        val dcimVideoFile = dcimFile
        // Only the file length is compared, so a different video with the same size is also
        // skipped.
        if (dcimVideoFile != null && dcimVideoFile.length() == videoFile.length()) {
            KLog.info(TAG, "DICM File is Same , Skip copy?")
            return
        }

        // The copy and the media scan run on an IO thread; dcimFile is updated only on success,
        // and failures are only logged by CopyErrorConsumer.
        Observable.just(videoFile)
                .map { t ->
                    val videoPath = BasicConfig.getInstance().localVideoPath!! + BasicConfig.getVideoFilenName()
                    val copyFile = File(videoPath)
                    // Copy files
                    copyFileSafely(t, copyFile)
                    // Scan to photo album
                    scanMediaFile(copyFile)

                    return@map copyFile
                }
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<File> {
                    dcimFile = it
                    KLog.info(TAG, "Copy VideoFile Success! $it")
                }, CopyErrorConsumer)
    }

    /**
     * Exports the source video according to the output info:
     * GIF output is converted from the source video, video or audio output goes through
     * [OutputInfoProcessor], anything else hands the source video to the listener.
     *
     * @param outputInfo the output information
     */
    override fun exportByOutputInfo(outputInfo: String?, sourcePath: String, listener: ExportListener?) {
        // Null or empty output info hands the source file straight back.
        if (outputInfo == null || TextUtils.isEmpty(outputInfo))
            listener?.onExported(File(sourcePath))
        else if (StorageUtils.isVideoFile(outputInfo) || StorageUtils.isAudioFile(outputInfo)) {
            // A video or audio output request on an image source returns the source unchanged;
            // otherwise OutputInfoProcessor emits the result path, which ExportSuccessConsumer
            // turns into a File.
            if (StorageUtils.isImage(sourcePath)) {
                listener?.onExported(File(sourcePath))
            } else {
                OutputInfoProcessor().process(outputInfo, sourcePath)
                        .subscribe(ExportSuccessConsumer(listener), ExportErrorConsumer(listener))
            }
        } else if (StorageUtils.isGif(outputInfo)) {

            // The GIF is written to a timestamped temp name, so repeated conversions do not
            // overwrite each other.
            val path = Environment.getExternalStorageDirectory().toString() + "/lanvibex/.output/record/temp_" + System.currentTimeMillis() + ".gif"

            var tool = FFmpegHelper()
            tool.videoToGif(sourcePath, path)
            // The result reaches the caller's listener through MediaListenerAdapter, which is
            // given the helper and the GIF path.
            tool.setMediaListener(MediaListenerAdapter(tool, listener, path))

        } else {
            listener?.onExported(File(sourcePath))
        }
    }

    /**
     * Initiate export
     */
    override fun exportInsMarkedVideo(lanvibexId: String) {
        // Sources are tried in order: an ins output that already has content is returned as is,
        // the original gets both watermark and blur, and a marked file gets only blur because it
        // already carries the watermark.
        insMarkedVideoFile?.run {
            if (length() > 0) {
                notifyExportSuccess(this)
                return
            }
        }
        originalVideoFile?.run {
            if (length() > 0) {
                KLog.info(TAG, "ExportInsMarkedVideo From Original Video $name")
                // insMarkedVideoFile must have been set by init, or the !! throws.
                startExport(FLAG_WATERMARK or FLAG_INS_BLUR, lanvibexId, this, insMarkedVideoFile!!)
                return
            }
        }
        markedVideoFile?.run {
            if (length() > 0) {
                KLog.info(TAG, "ExportInsMarkedVideo From Marked Video ${markedVideoFile!!.name}")
                startExport(FLAG_INS_BLUR, lanvibexId, markedVideoFile!!, insMarkedVideoFile!!)
                return
            }
        }
        KLog.info(TAG, "ExportInsMarkedVideo Failed Original Video Not Exist")
        // Reached when no candidate file exists with content; listeners get an error and no export
        // starts.
        notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
    }

    override fun exportMarkedVideo(lanvibexId: String) {
        // Reuses a non-empty marked output; otherwise the original is watermarked into
        // markedVideoFile.
        markedVideoFile?.run {
            if (length() > 0) {
                notifyExportSuccess(this)
                return
            }
        }
        originalVideoFile?.run {
            if (length() > 0) {
                startExport(FLAG_WATERMARK, lanvibexId, this, markedVideoFile!!)
                return
            }
        }
        notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
    }

    override fun getExportingFile(): File? {
        return exportingFile
    }

    override fun getInsMarkedVideoFile(): File? {
        return insMarkedVideoFile
    }

    override fun getMarkedVideoFile(): File? {
        return markedVideoFile
    }

    override fun getOriginalVideoFile(): File? {
        return originalVideoFile
    }

    /**
     * Initialization process.
     *
     * @param during Video duration in milliseconds
     */
    override fun init(originalVideoFile: File?, markedVideoFile: File?, during: Int) {
        // A null file and an empty file both count as missing, because the safe call yields null,
        // which is not false; init returns only when both files are missing.
        if (originalVideoFile?.run { this.length() == 0L } != false
                && markedVideoFile?.run { this.length() == 0L } != false) {
            KLog.error(TAG, "Video File Not Exists!");
            return
        }

        this.originalVideoFile = originalVideoFile

        // For example, original /a/v.mp4 with no marked file gives /a/export_v.mp4 and, below,
        // /a/ins_export_v.mp4; the !! holds because a null marked file means the original passed
        // the check above.
        this.markedVideoFile = markedVideoFile
                ?: File(originalVideoFile!!.parentFile, "export_" + originalVideoFile.name)
        // Video files end in .mp4 or .m4a
        if (this.markedVideoFile!!.name.endsWith(".mp4") || this.markedVideoFile!!.name.endsWith(".m4a")) {
            insMarkedVideoFile = File(this.markedVideoFile!!.parentFile, "ins_${this.markedVideoFile!!.name}")
        } else { // Non- video file
            // Non-video input falls back to the original when it exists, and both outputs then
            // point to the same file, so exports just return it.
            if (originalVideoFile != null && originalVideoFile.exists())
                this.markedVideoFile = originalVideoFile
            insMarkedVideoFile = this.markedVideoFile
            KLog.info(TAG, "File " + this.markedVideoFile!! + " is Not Video Skip!")
        }
        this.durationMs = during
        // Resetting to null makes the next checkSourceVideo probe the new source.
        this.skipExport = null

        KLog.info(TAG, "Init File Path! OriginalVideo: $originalVideoFile \n MarkedVideoPath:${this.markedVideoFile?.name} \n InsMarkedVideo: ${insMarkedVideoFile?.name}")
    }

    override fun removeListener(listener: ExportListener?) {
        listener?.run {
            if (YYTaskExecutor.isMainThread()) {
                listeners.remove(listener)
                KLog.info(TAG, "Remove Listener: $listener")
            } else {
                YYTaskExecutor.postToMainThread { removeListener(listener) }
            }
        }
    }

    override fun setNeedSaveDCIM(needSaveDCIM: Boolean) {
        this.needSaveDCIM = needSaveDCIM
        KLog.info(TAG, "Need Save to DCIM $needSaveDCIM")
    }

    /**
     * Probes the source video to update [skipExport] and [durationMs]
     */
    private fun checkSourceVideo(videoFile: File) {
        // Determine whether the video processing is skipped
        var shouldSkip: Boolean? = skipExport
        // A probe is skipped only when one has already run and the duration is still not positive;
        // otherwise the source is probed again.
        val inProgress = (shouldSkip != null && durationMs <= 0)
        if (inProgress) {
            return
        }
        val videoInfo = VideoProbe.probe(videoFile.absolutePath, false)
        if (videoInfo != null) {
            // Width over height above 0.8 sets skipExport false: 1080x1080 gives 1.0 and false,
            // 720x1280 gives 0.5625 and true; a failed probe also gives true.
            val ratio = videoInfo.width.toFloat() / videoInfo.height
            if (ratio > 0.8) {
                this.skipExport = false
                MLog.info(TAG, "Skip export video!")
            } else {
                this.skipExport = true
            }
        } else {
            this.skipExport = true
        }
        // Duration of the source video in milliseconds
        if (videoInfo != null) {
            // The probe reports the duration in seconds, so 12.5 becomes 12500 milliseconds.
            durationMs = (videoInfo.duration.toDouble() * 1000).toInt()
            MLog.info(TAG, "Src video During $durationMs")
        }
    }

    /**
     * Encoding writes to tmp_<target name> in the same directory, so the target only appears after
     * the rename in onEnd.
     */
    private fun buildTempFile(targetFile: File): File {
        val tempFile = File(targetFile.parentFile, "tmp_" + targetFile.name)
        return tempFile
    }

    private fun notifyExportSuccess(file: File) {
        YYTaskExecutor.postToMainThread {
            for (it in listeners) {
                it.onExported(file)
            }
        }
    }

    private fun acquireZalsaza() {
        // Remember the acquisition so that releaseZalsaza gives it back
        if (SdkEngine.getState() == 1) {
            zalsazaState = 1
            SdkEngine.acquire()
        }
    }

    private fun notifyError(throwable: Throwable) {
        YYTaskExecutor.postToMainThread {
            for (it in listeners) {
                it.onError(throwable)
            }
        }
    }

    private fun notifyProgress(progress: Int) {
        YYTaskExecutor.postToMainThread {
            for (it in listeners) {
                it.onProgress(progress)
            }
        }
    }

    /**
     * Copy the file to the target
     */
    @Throws(IOException::class)
    private fun copyFileSafely(file: File, target: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }

        val dir = target.parentFile
        // Missing album directories are created before copying.
        if (!dir.exists()) {
            dir.mkdirs()
        }

        StorageUtils.copyFile(file, target)
    }

    /**
     * Releases the engine taken by [acquireZalsaza].
     */
    private fun releaseZalsaza() {
        if (zalsazaState == 1) {
            SdkEngine.release()
        }
        // Set to -1 after every call, so a second release on the same export does not release the
        // engine again.
        zalsazaState = -1
    }

    /**
     * Announce to the system that the file has been generated
     */
    @Throws(Exception::class)
    fun scanMediaFile(file: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }

        val context = BasicConfig.getInstance().appContext
        val cr = context.contentResolver
        // Only .mp4 names get a video MIME type, yet the row is always inserted into the video
        // table.
        val mimeStr = if (file.name.endsWith(".mp4")) "video/*" else "image/*"
        cr?.run {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, file.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeStr)
            insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        // To deliver a broadcast, the file is generated and the system needs to be notified
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.setData(Uri.fromFile(file))
        context.sendBroadcast(intent)

    }

    private fun startExport(flags: Int, lanvibexId: String, source: File, target: File) {
        // A second request while an export runs is dropped silently; callers learn the outcome
        // only from the first export's listener events.
        if (exportingFile != null) {
            return
        }
        acquireZalsaza()

        MLog.info(TAG, "Start Export @$lanvibexId Video $source -> $target")

        // Set before the chain is built so that concurrent requests are blocked at once.
        exportingFile = target

        // Created on the calling thread, so the temp file is cleared and the ins mode is toggled
        // before any IO work.
        val exporter = createExporter(flags, source, target)

        // The three doOnNext steps run in order on an IO thread: probe first, so durationMs is
        // current for the watermark, then watermark, then blur; export() runs on the main thread
        // only after all of them succeed.
        Observable.just<FilterEditor>(exporter.videoFilter)
                .doOnNext(object : Consumer<FilterEditor> {
                    @Throws(Exception::class)
                    override fun accept(yyRtFilterEditor: FilterEditor) {
                        checkSourceVideo(source)
                    }
                })
                .doOnNext(object : Consumer<FilterEditor> {
                    @Throws(Exception::class)
                    override fun accept(d: FilterEditor) {
                        if ((flags and FLAG_WATERMARK) == FLAG_WATERMARK) {
                            WatermarkRenderer.getInstance()
                                    .addWaterMarks(d, BasicConfig.getInstance().appContext,
                                            lanvibexId, durationMs.toDouble())
                        }
                    }
                })
                .doOnNext(object : Consumer<FilterEditor> {
                    @Throws(Exception::class)
                    override fun accept(yyRtFilterEditor: FilterEditor) {
                        if ((flags and FLAG_INS_BLUR) == FLAG_INS_BLUR) {
                            // Blur output is exported at scale 1, and the effect package is copied
                            // again on every blur export.
                            exporter.setScale(1f)
                            val effectPath = resolveEffectPath("SodaInsBlurEffect")
                            copyEffectAssets(effectPath, "stackblur.zip")
                            yyRtFilterEditor.addEffect("$effectPath/effect0.ofeffect", 1f)
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<FilterEditor> {
                    @Throws(Exception::class)
                    override fun accept(yyRtFilterEditor: FilterEditor) {
                        exporter.export()
                        notifyProgress(0)
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(e: Throwable) {
                        // A failure while the chain is being prepared releases the engine and
                        // clears exportingFile, so later startExport calls can run.
                        releaseZalsaza()
                        exportingFile = null
                        notifyError(e)
                    }
                })

        // Stored after subscription, so cancel can reach the exporter while the IO steps are still
        // running.
        this.exporter = exporter
    }

    private fun createExporter(flags: Int, source: File, target: File): VideoExporter {
        val context = BasicConfig.getInstance().appContext
        val sourcePath = source.absolutePath
        val tempFile = buildTempFile(target)
        // A leftover temp file from an earlier run is deleted before encoding writes to it.
        if (tempFile.exists()) {
            tempFile.delete()
        }

        if ((flags and FLAG_INS_BLUR) == FLAG_INS_BLUR) {
            // Only Ins exports turn this mode on, and only while the exporter is created
            SdkEngine.setInsMode(true)
        }

        val exporter = VideoExporter(context, sourcePath, tempFile.absolutePath, null)

        // Cleared right after construction, so the mode set for blur exports does not carry over
        // to later exporters.
        SdkEngine.setInsMode(false)

        var crf = HIGH_H264_CRF
        var bitRate = HIGH_H264_BITRATE
        val config = AppConfig.getObject("sdk_encode_param", EncodeConfig::class.java, EncodeConfig())
        if (config != null) {
            crf = config.crfForHighH264
            bitRate = config.softEncBitRateForHighH264
        }

        exporter.setVideoQuality(crf)
        // Divided by 1000, e.g. 2500 becomes 2.5 as passed to setVideoBitrate.
        exporter.setVideoBitrate(bitRate / 1000f)

        exporter.setMediaListener(object : ExportCallback {

            override fun onEvent(code: Int, message: String?) {
            }

            // The exporter is stopped and released before the rename; renameTo failing sends
            // listeners an error instead of success.
            override fun onEnd() {
                releaseZalsaza()
                exporter.stop()
                exporter.release()
                // Rename the temporary files after success
                val renameSuccess = tempFile.renameTo(target)
                MLog.info(TAG, "Export Video Success! Rename result: $target $renameSuccess")

                if (renameSuccess) {

                    // Only a finished marked video is copied to the album, and only when
                    // needSaveDCIM is set; blur outputs never are.
                    if (needSaveDCIM && target == markedVideoFile) {
                        copy2DCIM(target)

                        KLog.info(TAG, "Auto Copy Video 2 DCIM")
                    }
                    notifyExportSuccess(target)
                } else {
                    notifyError(IllegalStateException(""))
                }
                exportingFile = null
            }

            // Listeners are told of encoder errors after the exportingFile reset.
            override fun onError(errorType: Int, s: String) {
                MLog.warn(TAG, "export Video onError :  errorType $errorType s =$s")
                releaseZalsaza()
                exporter.stop()
                exporter.release()

                // The partial temp file is deleted so the next export starts from an empty target.
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                exportingFile = null
                notifyError(IllegalStateException("Export error $errorType $s"))
            }

            override fun onProgress(progress: Float) {
                MLog.info(TAG, "export Video onProgress : $progress")
                // The fraction is scaled to a percentage, e.g. 0.42 becomes 42.
                notifyProgress((progress * 100).toInt())
            }
        })
        return exporter
    }

    /**
     * Copy effect package
     * WARN Blocking method, do not call in main thread
     *
     * @param dirPath Path
     * @param assetName AssetName
     */
    private fun copyEffectAssets(dirPath: String, assetName: String) {
        // The effect directory is emptied first, so the existence check below reflects this copy;
        // a failure throws inside the export chain and reaches its error consumer.
        StorageUtils.deleteDirectoryByPath(dirPath, true)
        FileUtils.copyAssetToDir(BasicConfig.getInstance().getAppContext(), assetName, dirPath)

        if (!File(dirPath).exists()) {
            MLog.info(TAG, "Copy Effect $assetName Error")
            throw RuntimeException("Copy $assetName Failed!" + " $dirPath is NOT FOUND!")
        } else {
            MLog.info(TAG, "Copy Effect $assetName Success")
        }
    }

    /**
     * Get the packet address of the effect
     *
     * @return Effect packet storage address
     */
    private fun getEffectDir(): String {
        val context = BasicConfig.getInstance().appContext
        // Effects live in an "effect" cache directory, created when missing.
        val dir = DiskCache.getCacheDir(context, "effect")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    private fun resolveEffectPath(effectName: String): String {
        // For example, "SodaInsBlurEffect" resolves to <cache>/effect/SodaInsBlurEffect, which
        // startExport fills from stackblur.zip.
        return getEffectDir() + "/" + effectName
    }

    /**
     * Single instance
     */
    internal object CopyErrorConsumer : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(e: Throwable?) {
            KLog.info(TAG, "Copy VideoFile Error! $e")
        }
    }

    /**
     * NOTE: Non-singleton
     */
    internal class ExportSuccessConsumer(private val listener: ExportListener?) : Consumer<String> {

        @Throws(Exception::class)
        override fun accept(s: String) {
            // Converts the path emitted by OutputInfoProcessor into a File for the caller's
            // listener only, not for the registered listeners.
            listener?.onExported(File(s))
        }
    }

    /**
     * NOTE: Non-singleton
     */
    internal class ExportErrorConsumer(private val listener: ExportListener?) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            // Errors go only to the listener passed to exportByOutputInfo; a null listener leaves
            // just the stack trace.
            listener?.onError(t)
            t.printStackTrace()
        }
    }
}
