package com.bytedance.bdtracker;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the media engine's video concatenation (minified name to0), which can't be had here.
 * It does not re-encode: on a worker thread it appends the video and audio samples of each input
 * MP4, in order, to one new MP4 with the platform's MediaExtractor and MediaMuxer, taking the track
 * formats from the first input (so the inputs must share their codecs). A background music path
 * is kept but not mixed in. Reports progress (0..1), end or error to the listener.
 */
public class to0 {

    private final List<String> inputs;
    private final String outputPath;
    private String musicPath;
    private MediaListener listener;

    public to0(Context context, ArrayList<String> inputs, String outputPath) {
        this.inputs = inputs == null ? new ArrayList<String>() : inputs;
        this.outputPath = outputPath;
    }

    /** Background music for the result; the stand-in keeps the path only. */
    public void a(String musicPath) {
        this.musicPath = musicPath;
    }

    public void a(MediaListener listener) {
        this.listener = listener;
    }

    /** Starts joining the inputs on a worker thread. */
    public void a() {
        new Thread(this::concat, "to0-concat").start();
    }

    private void concat() {
        if (inputs.isEmpty()) {
            fail(-1, "no input video");
            return;
        }
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            MediaExtractor first = new MediaExtractor();
            first.setDataSource(inputs.get(0));
            for (int i = 0; i < first.getTrackCount(); i++) {
                MediaFormat format = first.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/") && videoTrack < 0) {
                    videoTrack = muxer.addTrack(format);
                } else if (mime.startsWith("audio/") && audioTrack < 0) {
                    audioTrack = muxer.addTrack(format);
                }
            }
            first.release();
            if (videoTrack < 0) {
                fail(-2, "no video track in " + inputs.get(0));
                return;
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0;
            for (int n = 0; n < inputs.size(); n++) {
                long endUs = offsetUs;
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(inputs.get(n));
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    int target = mime == null ? -1 : mime.startsWith("video/") ? videoTrack
                            : mime.startsWith("audio/") ? audioTrack : -1;
                    if (target < 0) {
                        continue;
                    }
                    extractor.selectTrack(i);
                    while (true) {
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            break;
                        }
                        info.offset = 0;
                        info.size = size;
                        info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        muxer.writeSampleData(target, buffer, info);
                        endUs = Math.max(endUs, info.presentationTimeUs);
                        extractor.advance();
                    }
                    extractor.unselectTrack(i);
                }
                extractor.release();
                offsetUs = endUs + 33_000;
                if (listener != null) {
                    listener.onProgress((n + 1) / (float) inputs.size());
                }
            }
            muxer.stop();
            if (listener != null) {
                listener.onFinished();
            }
        } catch (IOException | RuntimeException e) {
            fail(-3, String.valueOf(e.getMessage()));
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // already failed
                }
            }
        }
    }

    private void fail(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
