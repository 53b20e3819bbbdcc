/*
 * Copies tracks from a source file into a new MPEG-4 file beside it using MediaExtractor and
 * MediaMuxer. Audio tracks are always kept, and video tracks only when the output name is not an
 * audio name. process wraps the blocking remux in an Observable on the io scheduler, so nothing
 * runs until subscription and failures reach onError. A failed run deletes the partial output.
 */
package com.bytedance.bdtracker

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.ByteBuffer

/**
 * Turns a made video into the output a template asks for: outputInfo is the output file's name,
 * whose type says what to keep. An audio name (.m4a, .aac, .mp3, .wav) keeps only the sound, a video
 * name keeps picture and sound. The tracks are copied as they are (no re-encoding) into a file of
 * that name beside the source; process() gives that file's path, on a background thread.
 */
class OutputInfoProcessor {

    fun process(outputInfo: String, sourcePath: String): Observable<String> {
        return Observable.fromCallable { remux(outputInfo, sourcePath) }
                .subscribeOn(Schedulers.io())
    }

    private fun remux(outputInfo: String, sourcePath: String): String {
        val source = File(sourcePath)
        // Only the last path part of outputInfo is used. For example, outputInfo "x/out.mp4" with
        // source "/a/b/v.mp4" gives "/a/b/output_<millis>_out.mp4", and the timestamp keeps
        // repeated runs from colliding.
        val target = File(source.parentFile, "output_" + System.currentTimeMillis() + "_" + File(outputInfo).name)
        val audioOnly = isAudioName(outputInfo)
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(sourcePath)
            muxer = MediaMuxer(target.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val trackMap = HashMap<Int, Int>()
            // The sample buffer starts at 256 KiB and grows to the largest KEY_MAX_INPUT_SIZE a
            // kept track declares, so one buffer serves every track.
            var maxInputSize = 256 * 1024
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                // A track without a MIME type is skipped.
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                // Tracks that are neither audio nor video are never kept. For example, an
                // audio-only name keeps "audio/mp4a-latm" and drops "video/avc".
                val keep = mime.startsWith("audio/") || (!audioOnly && mime.startsWith("video/"))
                if (keep) {
                    trackMap[i] = muxer.addTrack(format)
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        maxInputSize = Math.max(maxInputSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                    }
                }
            }
            // All addTrack calls must come before start. An empty map, such as an audio name on a
            // file with no audio track, fails here, and the catch removes the target.
            if (trackMap.isEmpty()) {
                throw IllegalStateException("No track to write into $outputInfo from $sourcePath")
            }
            muxer.start()
            val buffer = ByteBuffer.allocate(maxInputSize)
            val info = MediaCodec.BufferInfo()
            // Tracks are copied one after another, not interleaved. Each is selected alone, read
            // from the start to the end, then unselected so the next pass reads only its own
            // track.
            for ((sourceTrack, targetTrack) in trackMap) {
                extractor.selectTrack(sourceTrack)
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                while (true) {
                    info.offset = 0
                    info.size = extractor.readSampleData(buffer, 0)
                    // readSampleData returns a negative size at the end of the selected track,
                    // which ends this track's loop.
                    if (info.size < 0) {
                        break
                    }
                    info.presentationTimeUs = extractor.sampleTime
                    // The extractor's sync flag becomes the muxer's key-frame flag; all other
                    // sample flags are dropped.
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(targetTrack, buffer, info)
                    extractor.advance()
                }
                extractor.unselectTrack(sourceTrack)
            }
            muxer.stop()
            return target.absolutePath
        } catch (e: Exception) {
            target.delete()
            throw e
        } finally {
            // An IllegalStateException from release is swallowed, so extractor.release still runs
            // and the original error is not replaced.
            try {
                muxer?.release()
            } catch (ignored: IllegalStateException) {
            }
            extractor.release()
        }
    }

    private fun isAudioName(name: String): Boolean {
        // Matching ignores case and looks only at the end of the whole name: "Song.MP3" counts as
        // audio, "clip.mp4" does not.
        val lower = name.toLowerCase()
        return lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".mp3") || lower.endsWith(".wav")
    }
}
