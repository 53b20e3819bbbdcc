/*
 * Copies samples straight from a MediaExtractor into a MediaMuxer without decoding them. clip
 * selects the wanted tracks and maps each extractor track index to a muxer track. It then seeks to
 * the key frame at or before the start and shifts every timestamp so the output begins near zero.
 * The loop stops at the end time, at the end of the input, or when the emitter is disposed, and
 * the muxer is stopped in each of these cases. Runtime failures from the media APIs are rethrown
 * as IOException, and both objects are released in finally.
 */
package com.yy.bi.videoeditor.util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Cuts a time range out of an MP4 without re-encoding: the samples of the chosen tracks between
 * startMs and endMs are copied into a new MP4 (the cut starts at the key frame before startMs).
 */
class MuxerClipUtil {

    companion object {

        /**
         * Copies [startMs, endMs) of src to dst, with the audio track when withAudio and the video
         * track when withVideo. Stops early, leaving what was written, once the emitter is disposed.
         * Throws IOException when src can't be read or dst can't be written.
         */
        @Throws(IOException::class)
        fun clip(src: String, dst: String, startMs: Int, endMs: Int, withAudio: Boolean, withVideo: Boolean,
                 emitter: ObservableEmitter<*>?) {
            val extractor = MediaExtractor()
            var muxer: MediaMuxer? = null
            try {
                extractor.setDataSource(src)
                File(dst).parentFile?.mkdirs()
                muxer = MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                val trackMap = HashMap<Int, Int>()
                // The single read buffer must hold the largest sample. It starts at 1 MiB and
                // grows to the largest KEY_MAX_INPUT_SIZE of any chosen track.
                var maxInputSize = 1024 * 1024
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    // A track whose format has no MIME string is skipped rather than failing the
                    // clip.
                    val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    val wanted = (withAudio && mime.startsWith("audio/")) || (withVideo && mime.startsWith("video/"))
                    if (!wanted) {
                        continue
                    }
                    extractor.selectTrack(i)
                    // Maps the extractor track index to the muxer track index, which is needed
                    // later to route each sample.
                    trackMap[i] = muxer.addTrack(format)
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        maxInputSize = Math.max(maxInputSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                    }
                }
                // Without a track the muxer could not start, so the clip fails early with a
                // readable message.
                if (trackMap.isEmpty()) {
                    throw IOException("no track to clip in $src")
                }
                // Multiplying by 1000L does the arithmetic in Long. For example, 3,000,000 ms
                // becomes 3,000,000,000 µs, which would overflow an Int.
                val startUs = startMs * 1000L
                val endUs = endMs * 1000L
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                // The base is the earlier of the requested start and the key frame actually
                // reached. For example, with a start of 5,000,000 µs and a key frame at 4,200,000
                // µs, the base is 4,200,000 and the first frame is written at 0. If sampleTime is
                // -1, max turns it into 0, so the base becomes 0.
                val baseUs = Math.min(startUs, Math.max(0L, extractor.sampleTime))
                muxer.start()
                val buffer = ByteBuffer.allocate(maxInputSize)
                val info = MediaCodec.BufferInfo()
                while (emitter == null || !emitter.isDisposed) {
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) {
                        break
                    }
                    val time = extractor.sampleTime
                    // The first sample at or past the end of any track ends the whole copy,
                    // including the other tracks.
                    if (time >= endUs) {
                        break
                    }
                    val track = trackMap[extractor.sampleTrackIndex]
                    if (track != null) {
                        info.offset = 0
                        info.size = size
                        // Clamped at 0 so that an interleaved audio sample earlier than the base
                        // never gets a negative timestamp.
                        info.presentationTimeUs = Math.max(0L, time - baseUs)
                        info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0)
                            MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                        muxer.writeSampleData(track, buffer, info)
                    }
                    extractor.advance()
                }
                // Also reached when the loop was broken by disposal, which finalizes a file
                // holding only the samples written so far.
                muxer.stop()
            } catch (e: IllegalStateException) {
                throw IOException("clip failed: " + e.message, e)
            } catch (e: IllegalArgumentException) {
                throw IOException("clip failed: " + e.message, e)
            } finally {
                try {
                    // Release errors are swallowed so that the extractor is still released and the
                    // original exception is not hidden.
                    muxer?.release()
                } catch (ignored: Exception) {
                }
                extractor.release()
            }
        }
    }
}
