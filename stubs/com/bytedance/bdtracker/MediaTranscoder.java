/*
 * Stand-in for the media SDK's video transcoder (hardware/ffmpeg transcode engine), which can't be
 * had here: it keeps the job's settings, and start() reports to the listener that the engine is
 * missing, so callers take their error path.
 */
package com.bytedance.bdtracker;

public class MediaTranscoder {
    public static final int ERROR_ENGINE_MISSING = -1;

    private final boolean softwareEncode;
    private String appVersion;
    private String inputPath;
    private String outputPath;
    private ExportCallback exportCallback;
    private MediaListener mediaListener;

    public MediaTranscoder(boolean softwareEncode) {
        this.softwareEncode = softwareEncode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setTimeRange(float startTime, float duration) {
    }

    public void setNoAudio(boolean noAudio) {
    }

    public void setSize(int width, int height) {
    }

    public void setCrop(int width, int height, int x, int y) {
    }

    public void setCallback(ExportCallback callback) {
        this.exportCallback = callback;
    }

    public void setCallback(MediaListener listener) {
        this.mediaListener = listener;
    }

    public void start() {
        String message = "transcode engine not available: " + inputPath + " -> " + outputPath;
        if (exportCallback != null) {
            exportCallback.onError(ERROR_ENGINE_MISSING, message);
        }
        if (mediaListener != null) {
            mediaListener.onError(ERROR_ENGINE_MISSING, message);
        }
    }

    public void release() {
        exportCallback = null;
        mediaListener = null;
    }
}
