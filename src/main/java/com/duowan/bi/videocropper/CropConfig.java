package com.duowan.bi.videocropper;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * What the video cropper is to make: the input and output video, the clip length (fixed when the
 * shortest and the longest length are the same), the output size and crop type (the screen type),
 * and the output bitrate (0: that of the input). Builder.start() opens the cropper for a result.
 */
public class CropConfig implements Serializable {

    /** The request code of the cropper's result when the caller names none. */
    public static final int REQUEST_CODE = 0x2201;

    private String inputVideoPath;
    private String outputVideoPath;
    private long minDurationMs;
    private long outputVideoDurationMs;
    private long outputStartTimeMs;
    private int outputVideoWidth;
    private int outputVideoHeight;
    private int cropType;
    private int outputBitrate;
    private int useGesture;
    private boolean videoCheck;

    public String getInputVideoPath() {
        return inputVideoPath;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public long getOutputVideoDurationMs() {
        return outputVideoDurationMs;
    }

    public long getOutputStartTimeMs() {
        return outputStartTimeMs;
    }

    public int getOutputVideoWidth() {
        return outputVideoWidth;
    }

    public int getOutputVideoHeight() {
        return outputVideoHeight;
    }

    public int getCropType() {
        return cropType;
    }

    public int getOutputBitrate() {
        return outputBitrate;
    }

    public boolean isFixProgress() {
        return minDurationMs > 0 && minDurationMs >= outputVideoDurationMs;
    }

    public static class Builder {
        private final Fragment fragment;
        private final CropConfig config = new CropConfig();
        private int requestCode = REQUEST_CODE;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder screenType(int screenType) {
            config.cropType = screenType;
            return this;
        }

        public Builder inputPath(String path) {
            config.inputVideoPath = path;
            return this;
        }

        public Builder outputPath(String path) {
            config.outputVideoPath = path;
            return this;
        }

        public Builder minDuration(long durationMs) {
            config.minDurationMs = durationMs;
            return this;
        }

        public Builder maxDuration(long durationMs) {
            config.outputVideoDurationMs = durationMs;
            return this;
        }

        public Builder outputSize(int width, int height) {
            config.outputVideoWidth = width;
            config.outputVideoHeight = height;
            return this;
        }

        public Builder useGesture(int useGesture) {
            config.useGesture = useGesture;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder videoCheck(boolean videoCheck) {
            config.videoCheck = videoCheck;
            return this;
        }

        public void start() {
            VideoCropActivity.startCropActivity(fragment, config, requestCode);
        }
    }
}
