package com.bytedance.bdtracker;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the media engine's clip transcoder (minified name qo0), which can't be had here. It
 * does not re-encode: on a worker thread it copies the samples of the chosen range of the source
 * MP4 into the destination with the platform's MediaExtractor and MediaMuxer, and records the
 * rotation as the output's orientation hint. The output size and the app version are only kept.
 * Reports progress (0..1), end or error to the listener.
 */
public class qo0 {

    private String srcPath;
    private String dstPath;
    private String appVersion;
    private float rotate;
    private float startSec;
    private float lengthSec;
    private int width;
    private int height;
    private MediaListener listener;

    public qo0(Context context) {
    }

    public void a(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    public void a(String appVersion) {
        this.appVersion = appVersion;
    }

    /** Clockwise rotation of the output, in degrees. */
    public void a(float rotate) {
        this.rotate = rotate;
    }

    /** The range to keep, in seconds. */
    public void a(float startSec, float lengthSec) {
        this.startSec = startSec;
        this.lengthSec = lengthSec;
    }

    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(MediaListener listener) {
        this.listener = listener;
    }

    /** Starts the copy on a worker thread. */
    public void c() {
        new Thread(this::transcode, "qo0-transcode").start();
    }

    /** The copy, on the calling thread (ro0 cuts a take with it). */
    void transcode() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int degrees = ((Math.round(rotate) % 360) + 360) % 360;
            if (degrees % 90 == 0) {
                muxer.setOrientationHint(degrees);
            }
            Map<Integer, Integer> tracks = new HashMap<>();
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    tracks.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
            }
            muxer.start();
            long startUs = (long) (startSec * 1_000_000L);
            long endUs = lengthSec > 0 ? startUs + (long) (lengthSec * 1_000_000L) : durationUs;
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int done = 0;
            for (Map.Entry<Integer, Integer> track : tracks.entrySet()) {
                extractor.selectTrack(track.getKey());
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    if (size < 0 || (endUs > 0 && time > endUs)) {
                        break;
                    }
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = Math.max(0, time - startUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track.getValue(), buffer, info);
                    extractor.advance();
                }
                extractor.unselectTrack(track.getKey());
                done++;
                if (listener != null) {
                    listener.onProgress(done / (float) tracks.size());
                }
            }
            muxer.stop();
            if (listener != null) {
                listener.onFinished();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, String.valueOf(e.getMessage()));
            }
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // already failed
                }
            }
            extractor.release();
        }
    }
}
