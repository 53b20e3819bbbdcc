/*
 * Serializable set of launch settings built through the nested Builder, so an instance can travel
 * as an Intent extra. It holds input and output paths, video parameters, the factory class, a
 * request code, the largest input image size and the next button's label. The factory is stored as
 * a class rather than an object, so it serializes with the options. Getters are read-only; only
 * Builder.build writes the fields.
 */
package com.yy.flowimage.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.flowimage.videocompose.VideoParam;

import java.io.Serializable;

public class FlowImageOptions implements Serializable {
    private String inputImagePath;
    private String outputVideoPath;
    private VideoParam videoParam;
    /**
     * A class, not an instance; the receiving side has to create the factory itself.
     */
    private Class<? extends FlowImageFactory> factory;
    private int requestCode;
    private int limitInputImgWidth;
    private int limitInputImgHeight;
    private String nextBtnText;

    public Class<? extends FlowImageFactory> getFactory() {
        return factory;
    }

    public String getInputImagePath() {
        return inputImagePath;
    }

    public int getLimitInputImgHeight() {
        return limitInputImgHeight;
    }

    public int getLimitInputImgWidth() {
        return limitInputImgWidth;
    }

    public String getNextBtnText() {
        return nextBtnText;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    /**
     * Fields left unset stay at Java defaults: null for references and 0 for the request code and
     * size limits.
     */
    public static class Builder {
        String inputImagePath;
        String outputVideoPath;
        VideoParam videoParam;
        Class<? extends FlowImageFactory> factory;
        int requestCode;

        // 输入图片的最大宽度
        int limitInputImgWidth;

        // 输入图片的最大高度
        int limitInputImgHeight;
        String nextBtnText;

        /**
         * Copies every builder field into a new options object, so later builder changes do not
         * affect options already built.
         */
        public FlowImageOptions build() {
            FlowImageOptions options = new FlowImageOptions();
            options.inputImagePath = inputImagePath;
            options.outputVideoPath = outputVideoPath;
            options.videoParam = videoParam;
            options.factory = factory;
            options.requestCode = requestCode;
            options.limitInputImgWidth = limitInputImgWidth;
            options.limitInputImgHeight = limitInputImgHeight;
            options.nextBtnText = nextBtnText;
            return options;
        }

        public Builder setFactory(@NonNull Class<? extends FlowImageFactory> factory) {
            this.factory = factory;
            return this;
        }

        public Builder setInputImagePath(@NonNull String inputImagePath) {
            this.inputImagePath = inputImagePath;
            return this;
        }

        /**
         * Width and height are set together; there is no setter for just one.
         */
        public Builder setLimitInputImgSize(int limitInputImgWidth, int limitInputImgHeight) {
            this.limitInputImgWidth = limitInputImgWidth;
            this.limitInputImgHeight = limitInputImgHeight;
            return this;
        }

        public Builder setNextBtnText(String nextBtnText) {
            this.nextBtnText = nextBtnText;
            return this;
        }

        public Builder setOutputVideoPath(@NonNull String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setVideoParam(@Nullable VideoParam videoParam) {
            this.videoParam = videoParam;
            return this;
        }
    }
}
