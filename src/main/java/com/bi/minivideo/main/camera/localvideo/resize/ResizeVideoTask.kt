/*
 * Copies each picked video's chosen time range into its own MP4 on a background thread and reports
 * through ResizeCallback. resizeVideos snapshots the lists and then calls copyRange for each path.
 * copyRange pulls samples with MediaExtractor and writes them unchanged through MediaMuxer. The
 * volatile disposed flag is the only state shared between the caller and the worker: dispose()
 * sets it, and both the per-video loop and the per-sample loop check it. All callbacks run on the
 * worker thread, not on the caller's thread.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import java.io.File
import java.nio.ByteBuffer

/**
 * Prepares the picked videos for the photo-album templates: on a worker thread, each video's
 * chosen range (clipStart..clipEnd of its MultiClipVideoInfo, in ms) is copied into a new MP4
 * under the app's "resize" folder. Scaling to the resize quality needs the media engine's
 * encoder, which is not part of this tree, so the frames keep their size.
 */
class ResizeVideoTask(private val resizeQuality: Long) {

    interface ResizeCallback {
        fun onStart()
        fun onSuccess(paths: List<String>)
        fun onError2(error: String?)
        fun onProgress2(finishCount: Int, total: Int)
    }

    /**
     * Volatile so that the worker thread sees a dispose() made on the calling thread without any
     * other synchronisation.
     */
    @Volatile
    private var disposed = false

    fun resizeVideos(videoPaths: List<String>, clips: List<MultiClipVideoInfo>, callback: ResizeCallback?) {
        // Cleared on every call, so the same task can start a new run after dispose().
        disposed = false
        // Copies of both lists are taken so that later changes by the caller don't reach the
        // worker.
        val paths = ArrayList(videoPaths)
        val ranges = ArrayList(clips)
        Thread({
            callback?.onStart()
            val outDir = File(BasicConfig.getInstance().rootDir, "resize")
            outDir.mkdirs()
            val results = ArrayList<String>()
            for ((index, path) in paths.withIndex()) {
                // After dispose() the worker stops quietly: neither onSuccess nor onError2 is
                // called.
                if (disposed) {
                    return@Thread
                }
                // A path with no matching clip (clips shorter than videoPaths) gets null, which
                // turns both bounds into 0 and copies the whole file.
                val clip = ranges.getOrNull(index)
                // The quality, the current time and the index go into the name, so outputs of one
                // run stay apart even within the same millisecond.
                val out = File(outDir, "video_${resizeQuality}_${System.currentTimeMillis()}_$index.mp4").absolutePath
                try {
                    // Milliseconds become microseconds after widening to Long, so large values
                    // don't overflow Int: clipStart 1500 gives startUs 1_500_000.
                    copyRange(path, out, (clip?.clipStart ?: 0).toLong() * 1000, (clip?.clipEnd ?: 0).toLong() * 1000)
                } catch (e: Exception) {
                    MLog.error("ResizeVideoTask", "resize $path", e)
                    // The first failure ends the run, and the outputs already written are not
                    // reported.
                    callback?.onError2(e.message)
                    return@Thread
                }
                results.add(out)
                callback?.onProgress2(index + 1, paths.size)
            }
            if (!disposed) {
                callback?.onSuccess(results)
            }
        }, "ResizeVideoTask").start()
    }

    fun dispose() {
        disposed = true
    }

    /** Copies the samples from startUs to endUs (the whole file when endUs is 0) into dst. */
    private fun copyRange(src: String, dst: String, startUs: Long, endUs: Long) {
        val extractor = MediaExtractor()
        extractor.setDataSource(src)
        val muxer = MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            val trackMap = HashMap<Int, Int>()
            // Only tracks whose MIME starts with video/ or audio/ are muxed; each extractor index
            // is mapped to the index the muxer gave it.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    trackMap[i] = muxer.addTrack(format)
                }
            }
            // The muxer needs every track added before start(), which is why the mapping loop runs
            // first.
            muxer.start()
            val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
            val info = MediaCodec.BufferInfo()
            // Tracks are copied one after another, each in full, with only one track selected at a
            // time, so readSampleData returns only that track's samples.
            for ((track, target) in trackMap) {
                extractor.selectTrack(track)
                // Seeking to the previous sync sample makes the first written sample a key frame,
                // and samples before startUs get time 0: a sync at 1.0 s with startUs 1.5 s gives
                // 1_000_000 - 1_500_000, which is clamped to 0.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                while (!disposed) {
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) {
                        break
                    }
                    val time = extractor.sampleTime
                    // endUs 0 means no upper bound, so the track runs to its end.
                    if (endUs > 0 && time > endUs) {
                        break
                    }
                    info.offset = 0
                    info.size = size
                    info.presentationTimeUs = Math.max(0L, time - startUs)
                    // Only the sync flag is carried over, as the muxer's key-frame flag.
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(target, buffer, info)
                    extractor.advance()
                }
                extractor.unselectTrack(track)
            }
            muxer.stop()
        } finally {
            // Both are released even when a step throws; in that case stop() is skipped.
            muxer.release()
            extractor.release()
        }
    }
}
