/*
 * Stand-in for the audio analyzer SDK (com.yy.app.audioanalyzer), which can't be had here: a
 * small energy-based beat finder of its own. It decodes the audio with the platform codecs and
 * reports the times (seconds) where the loudness jumps well above its running mean.
 */
package com.yy.app.audioanalyzer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class AudioAnalyzer {

    public interface RhythmCallback {
        void onFailure(String message);

        void onSuccess(ArrayList<Float> segments);
    }

    public static final Companion Companion = new Companion();

    private AudioAnalyzer() {
    }

    public static final class Companion {
        private static final int WINDOW = 1024;
        private static final float THRESHOLD = 1.5f;
        private static final float MIN_GAP_SECONDS = 0.3f;

        private Companion() {
        }

        /** Finds the rhythm points of the audio file on a worker thread. */
        public void divideAudioByRhythm(String path, RhythmCallback callback) {
            new Thread(() -> {
                try {
                    callback.onSuccess(findBeats(path));
                } catch (Exception e) {
                    callback.onFailure(String.valueOf(e.getMessage()));
                }
            }, "AudioAnalyzer").start();
        }

        private ArrayList<Float> findBeats(String path) throws Exception {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec codec = null;
            ArrayList<Float> energies = new ArrayList<>();
            int sampleRate = 44100;
            int channels = 1;
            try {
                extractor.setDataSource(path);
                MediaFormat format = null;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat f = extractor.getTrackFormat(i);
                    String mime = f.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        format = f;
                        break;
                    }
                }
                if (format == null) {
                    throw new IllegalArgumentException("no audio track in " + path);
                }
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                double sum = 0;
                int count = 0;
                while (true) {
                    if (!inputDone) {
                        int in = codec.dequeueInputBuffer(10_000);
                        if (in >= 0) {
                            int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                            if (size < 0) {
                                codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    int out = codec.dequeueOutputBuffer(info, 10_000);
                    if (out >= 0) {
                        ByteBuffer buf = codec.getOutputBuffer(out);
                        buf.position(info.offset);
                        buf.limit(info.offset + info.size);
                        ShortBuffer pcm = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        while (pcm.remaining() >= channels) {
                            double mono = 0;
                            for (int c = 0; c < channels; c++) {
                                mono += pcm.get();
                            }
                            mono /= channels;
                            sum += mono * mono;
                            if (++count == WINDOW) {
                                energies.add((float) (sum / WINDOW));
                                sum = 0;
                                count = 0;
                            }
                        }
                        codec.releaseOutputBuffer(out, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                }
            } finally {
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
                extractor.release();
            }
            return onsets(energies, sampleRate);
        }

        private ArrayList<Float> onsets(ArrayList<Float> energies, int sampleRate) {
            ArrayList<Float> beats = new ArrayList<>();
            float windowSeconds = WINDOW / (float) sampleRate;
            int history = Math.max(1, Math.round(1f / windowSeconds));
            float last = -MIN_GAP_SECONDS;
            for (int i = 0; i < energies.size(); i++) {
                int from = Math.max(0, i - history);
                double mean = 0;
                for (int j = from; j < i; j++) {
                    mean += energies.get(j);
                }
                mean = i > from ? mean / (i - from) : 0;
                float time = i * windowSeconds;
                if (mean > 0 && energies.get(i) > THRESHOLD * mean && time - last >= MIN_GAP_SECONDS) {
                    beats.add(time);
                    last = time;
                }
            }
            return beats;
        }
    }
}
