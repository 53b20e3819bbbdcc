/*
 * clip() starts one worker thread that runs decode() and then reports the end through tell().
 * decode() picks the first audio track and seeks to the sync frame at or before the start. It
 * feeds samples to a MediaCodec decoder up to the clip's end and writes only decoded buffers
 * inside the clip, after a 44-byte placeholder. Once the data size is known, it rewrites that
 * placeholder as the WAV header. tell() and setMediaListener() share the unheard slot, so an end
 * reported before any listener exists reaches the first listener set later.
 */
package com.bytedance.bdtracker;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Cuts a piece out of an audio file into a 16-bit PCM WAV file: clip(src, startSec, durationSec,
 * out) decodes the audio track from startSec on, for durationSec (the callers' clip length in
 * seconds), on a worker thread. The listener
 * hears onProgress(0..1), then onFinished() when the file is written or onError(code, message).
 */
public class AudioClipper {
    /**
     * Volatile because decode() reads it for progress on the worker thread while callers set it on
     * their own thread.
     */
    private volatile MediaListener listener;

    /** a clip's end that came before any listener was set (callers set it on another thread) */
    private java.util.function.Consumer<MediaListener> unheard;

    /**
     * Synchronized with tell(), so an end either reaches the current listener or is stored for the
     * next one; it is not lost between the check and the set. Setting null keeps a stored end for
     * a later listener.
     */
    public synchronized void setMediaListener(MediaListener listener) {
        this.listener = listener;
        if (listener != null && unheard != null) {
            unheard.accept(listener);
            unheard = null;
        }
    }

    /**
     * Called once per clip from the worker thread. A later end replaces a stored end that no one
     * has heard yet.
     */
    private synchronized void tell(java.util.function.Consumer<MediaListener> end) {
        if (listener != null) {
            end.accept(listener);
        } else {
            unheard = end;
        }
    }

    /**
     * Returns at once; the outcome comes only through the listener. For example, startSec 1.5 and
     * durationSec 2 give startUs 1500000 and durationUs 2000000. A durationSec of 0 or less means
     * the clip runs to the end of the track.
     */
    public void clip(String srcPath, float startSec, int durationSec, String outPath) {
        new Thread(() -> {
            try {
                // startSec is multiplied before the cast, so fractions of a second survive down to
                // the microsecond.
                decode(srcPath, (long) (startSec * 1_000_000L), durationSec * 1_000_000L, outPath);
                tell(MediaListener::onFinished);
            } catch (Exception e) {
                // The partial output is deleted before onError is reported.
                new File(outPath).delete();
                // The error code is always -1; the message is the text "null" when the exception
                // had none.
                tell(l -> l.onError(-1, String.valueOf(e.getMessage())));
            }
        }, "AudioClipper").start();
    }

    private void decode(String srcPath, long startUs, long durationUs, String outPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        // The output opens before the source is read, so a bad outPath fails before any decoding.
        // The "rw" mode creates the file if it is absent.
        try (RandomAccessFile out = new RandomAccessFile(outPath, "rw")) {
            extractor.setDataSource(srcPath);
            int track = -1;
            MediaFormat format = null;
            // The first track whose MIME type starts with audio/ is used; later audio tracks are
            // ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    format = f;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("no audio track in " + srcPath);
            }
            extractor.selectTrack(track);
            // Decoding can only begin at a sync frame, so it may start before startUs; the output
            // check below drops that lead-in.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // With no positive duration the end is unbounded, and only the source's end stops the
            // loop.
            long endUs = durationUs > 0 ? startUs + durationUs : Long.MAX_VALUE;

            // Truncates any old file and reserves 44 bytes for the header, which needs the data
            // size and so is written last.
            out.setLength(0);
            out.write(new byte[44]);
            long dataSize = 0;

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // Waits up to 10 ms for a free input buffer; if there is none, this round only
                    // drains output.
                    int in = codec.dequeueInputBuffer(10_000);
                    if (in >= 0) {
                        ByteBuffer buf = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buf, 0);
                        long time = extractor.getSampleTime();
                        // a clip ends before the frame that starts at its end (a 2 s clip lasts 2.00 s)
                        if (size < 0 || time >= endUs) {
                            // End of stream is queued once, either at the source's end or at the
                            // first sample at or past endUs. The decoder then flushes what it
                            // holds, and the loop ends on its end-of-stream output.
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, time, 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10_000);
                if (outIndex >= 0) {
                    // Only buffers that start in [startUs, endUs) are kept. Whole buffers are kept
                    // or dropped, so the cut falls on buffer edges.
                    if (info.size > 0 && info.presentationTimeUs >= startUs && info.presentationTimeUs < endUs) {
                        ByteBuffer buf = codec.getOutputBuffer(outIndex);
                        byte[] pcm = new byte[info.size];
                        buf.position(info.offset);
                        buf.get(pcm);
                        out.write(pcm);
                        dataSize += pcm.length;
                        MediaListener l = listener;
                        if (l != null && durationUs > 0) {
                            // Progress is the kept buffer's start divided by the duration: a
                            // buffer 1.0 s into a 2 s clip gives 0.5. It is capped at 1 and never
                            // reported for an open-ended clip.
                            l.onProgress(Math.min(1f, (info.presentationTimeUs - startUs) / (float) durationUs));
                        }
                    }
                    // Every dequeued buffer is released, kept or not, or the decoder would run out
                    // of output buffers.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's output can differ from the track's format, so the header uses
                    // the rate and channel count the decoder reports.
                    MediaFormat f = codec.getOutputFormat();
                    sampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
            // Back to the start to overwrite the placeholder with the real header.
            out.seek(0);
            out.write(wavHeader(dataSize, sampleRate, channels));
        } finally {
            // Runs on success and failure alike; try-with-resources has already closed the file by
            // this point.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Builds a 44-byte little-endian PCM WAV header at 16 bits per sample. For example, 44100 Hz
     * stereo gives a byteRate of 176400 and a block align of 4. The RIFF size is 36 plus the data
     * size, which counts every byte after the first 8.
     */
    private static byte[] wavHeader(long dataSize, int sampleRate, int channels) {
        int byteRate = sampleRate * channels * 2;
        ByteBuffer b = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (36 + dataSize)).put(new byte[]{'W', 'A', 'V', 'E'});
        b.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataSize);
        return b.array();
    }
}
