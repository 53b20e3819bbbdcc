package com.bytedance.bdtracker;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/*
 * Stand-in for the media engine's video transcoder, which can't be had here. It does not
 * re-encode: on a worker thread it copies the audio and video samples of the chosen range into a
 * new MP4 with the platform's MediaExtractor and MediaMuxer, stretching the timestamps by the
 * speed, and reports progress, end or error. The app version is only kept.
 */
public class VideoTranscoder implements Controller {

    private String srcPath;
    private String dstPath;
    private String appVersion;
    private float speed = 1f;
    private float clipStartSec;
    private float clipDurationSec;
    private ExportCallback callback;
    private volatile boolean cancelled;

    public void setPath(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
    }

    public void setClipRange(float startSec, float durationSec) {
        this.clipStartSec = startSec;
        this.clipDurationSec = durationSec;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    public void start() {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                transcode();
            }
        }, "VideoTranscoder").start();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void transcode() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            File parent = new File(dstPath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            long durationUs = 0;
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    outTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                    }
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            long startUs = (long) (clipStartSec * 1_000_000L);
            long endUs = clipDurationSec > 0 ? startUs + (long) (clipDurationSec * 1_000_000L) : durationUs;
            if (endUs <= startUs) {
                endUs = Long.MAX_VALUE;
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long span = Math.max(1, Math.min(endUs, durationUs > 0 ? durationUs : endUs) - startUs);
            float lastProgress = 0;
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long sampleUs = extractor.getSampleTime();
                if (sampleUs > endUs) {
                    break;
                }
                int track = outTracks[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = (long) (Math.max(0, sampleUs - startUs) / speed);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                float progress = Math.min(1f, Math.max(0, sampleUs - startUs) / (float) span);
                if (progress - lastProgress >= 0.05f && callback != null) {
                    lastProgress = progress;
                    callback.onProgress(progress);
                }
                extractor.advance();
            }
            muxer.stop();
            if (!cancelled && callback != null) {
                callback.onEnd();
            }
        } catch (Exception e) {
            if (!cancelled && callback != null) {
                callback.onError(-1, String.valueOf(e.getMessage()));
            }
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
