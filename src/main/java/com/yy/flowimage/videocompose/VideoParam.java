/*
 * Serializable output settings (quality, scale mode, encoder, frame rate, keyframe interval,
 * bitrate, CRF, size and hardware auto-size) that callers fill through setters or the Builder.
 * toAliyunVideoParam copies every field into the library's video parameter builder and maps each
 * local enum constant to the library constant of the same name. Quality and scale mode fall back
 * to HD and LB when set to null; the encoder has no such fallback.
 */
package com.yy.flowimage.videocompose;

import com.aliyun.struct.common.AliyunVideoParam;

import java.io.Serializable;

public class VideoParam implements Serializable {
    /**
     * Fixed serial id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5802703421083731345L;

    /**
     * 等级<p>
     * 闪存：{@link #SSD}<br>
     * 高清：{@link #HD}<br>
     * 标清：{@link #SD}<br>
     * 流畅：{@link #LD}<br>
     * 极清：{@link #PD}<br>
     * 原画：{@link #EPD}<br>
     */
    public enum VideoQuality {
        /**
         * 闪存
         */
        SSD,
        /**
         * 高清
         */
        HD,
        /**
         * 标清
         */
        SD,
        /**
         * 流畅
         */
        LD,
        /**
         * 极清
         */
        PD,
        /**
         * 原画
         */
        EPD
    }

    /**
     * 缩放模式<p>
     * PS {@link #PS}<br>
     * LB {@link #LB}<br>
     */
    public enum ScaleMode {
        /**
         * 计算视频宽高比例，在边缘添加黑边
         */
        LB,
        /**
         * 按比例缩放
         */
        PS
    }

    /**
     * 支持的视频编码格式<br/>
     * H264_HARDWARE(手机原生的硬件编码器) {@link #H264_HARDWARE}<br/>
     * H264_SOFT_OPENH264(OpenH264软件编码器) {@link #H264_SOFT_OPENH264}<br/>
     * H264_SOFT_FFMPEG(ffmpeg x264软件编码器) {@link #H264_SOFT_FFMPEG}<br/>
     */
    public enum VideoCodecs {
        /**
         * H264_HARDWARE(手机原生的硬件编码器)
         */
        H264_HARDWARE,
        /**
         * H264_SOFT_OPENH264(OpenH264软件编码器)
         */
        H264_SOFT_OPENH264,
        /**
         * H264_SOFT_FFMPEG(ffmpeg x264软件编码器)
         */
        H264_SOFT_FFMPEG
    }

    /**
     * These defaults apply until a setter replaces them. The setters accept null, which the
     * quality and scale getters turn back into these defaults but the codec getter does not.
     */
    private VideoQuality mVideoQuality = VideoQuality.HD;       // 默认HD
    private ScaleMode mScaleMode = ScaleMode.LB;                // 默认LB
    private VideoCodecs mVideoCodec = VideoCodecs.H264_HARDWARE;// 默认H264_HARDWARE


    /**
     * param must be non-null because its getters are called directly. Numeric fields left unset
     * are passed as 0, and hwAutoSize is passed as true unless changed.
     */
    public static AliyunVideoParam toAliyunVideoParam(VideoParam param) {
        AliyunVideoParam.Builder builder = new AliyunVideoParam.Builder()
                .frameRate(param.getFrameRate())
                .gop(param.getGop())
                .bitrate(param.getBitrate())
                .crf(param.getCrf())
                .outputWidth(param.getOutputWidth())
                .outputHeight(param.getOutputHeight())
                .hwAutoSize(param.isHWAutoSize())
        ;

        // getVideoQuality never returns null and every constant has a case, so this switch always
        // sets a quality.
        switch (param.getVideoQuality()) {
            case SSD:
                builder.videoQuality(com.aliyun.struct.common.VideoQuality.SSD);
                break;
            case HD:
                builder.videoQuality(com.aliyun.struct.common.VideoQuality.HD);
                break;
            case SD:
                builder.videoQuality(com.aliyun.struct.common.VideoQuality.SD);
                break;
            case LD:
                builder.videoQuality(com.aliyun.struct.common.VideoQuality.LD);
                break;
            case PD:
                builder.videoQuality(com.aliyun.struct.common.VideoQuality.PD);
                break;
            case EPD:
                builder.videoQuality(com.aliyun.struct.common.VideoQuality.EPD);
                break;
        }

        // Same for scale mode: the getter's LB fallback guarantees a value.
        switch (param.getScaleMode()) {
            case PS:
                builder.scaleMode(com.aliyun.struct.common.ScaleMode.PS);
                break;
            case LB:
                builder.scaleMode(com.aliyun.struct.common.ScaleMode.LB);
                break;
        }

        // Unlike the two switches above, this one needs a non-null codec: getVideoCodec has no
        // fallback, and switching on a null enum throws NullPointerException.
        switch (param.getVideoCodec()) {
            case H264_HARDWARE:
                builder.videoCodec(com.aliyun.struct.encoder.VideoCodecs.H264_HARDWARE);
                break;
            case H264_SOFT_OPENH264:
                builder.videoCodec(com.aliyun.struct.encoder.VideoCodecs.H264_SOFT_OPENH264);
                break;
            case H264_SOFT_FFMPEG:
                builder.videoCodec(com.aliyun.struct.encoder.VideoCodecs.H264_SOFT_FFMPEG);
                break;
        }
        // A fresh library builder is used on each call, so repeated conversions see the current
        // field values.
        return builder.build();
    }

    /**
     * 帧率
     */
    private int mFrameRate;
    /**
     * 关键帧间隔
     */
    private int mGop;
    /**
     * 码率<br>
     */
    private int mBitrate;
    /**
     * 恒定码率因子
     */
    private int mCrf;
    /**
     * 输出视频宽度（像素）
     */
    private int mOutputWidth;
    /**
     * 输出视频高度（像素）
     */
    private int mOutputHeight;

    /**
     * 硬编码时是否自动调整输出宽高
     */
    private boolean isHWAutoSize = true;

    /**
     * Getters return stored values; numeric fields read 0 until set.
     */
    public int getBitrate() {
        return mBitrate;
    }

    public int getCrf() {
        return mCrf;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getGop() {
        return mGop;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    /**
     * Null is read as LB, matching the field default.
     */
    public ScaleMode getScaleMode() {
        return mScaleMode == null ? ScaleMode.LB : mScaleMode;
    }

    /**
     * Returns null if null was set; no default is substituted here.
     */
    public VideoCodecs getVideoCodec() {
        return mVideoCodec;
    }

    /**
     * Null is read as HD, matching the field default.
     */
    public VideoQuality getVideoQuality() {
        return mVideoQuality == null ? VideoQuality.HD : mVideoQuality;
    }

    public boolean isHWAutoSize() {
        return isHWAutoSize;
    }

    /**
     * Setters store values as given, with no range checks; for example, a negative bitrate reaches
     * the conversion unchanged.
     */
    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }

    public void setCrf(int crf) {
        this.mCrf = crf;
    }

    public void setFrameRate(int fps) {
        this.mFrameRate = fps;
    }

    public void setGop(int gop) {
        this.mGop = gop;
    }

    /**
     * Defaults to true, so it only needs calling to turn auto-size off.
     */
    public void setHWAutoSize(boolean HWAutoSize) {
        isHWAutoSize = HWAutoSize;
    }

    public void setOutputHeight(int outputHeight) {
        mOutputHeight = outputHeight;
    }

    public void setOutputWidth(int outputWidth) {
        mOutputWidth = outputWidth;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        mVideoCodec = videoCodec;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        mVideoQuality = videoQuality;
    }


    /**
     * Builds on a single VideoParam created in the constructor. Each method calls the matching
     * setter and returns this for chaining, and build hands back that same instance rather than a
     * copy, so builder calls made after build still change the returned object.
     */
    public static class Builder {
        private VideoParam mVideoParam;

        /**
         * The one instance that every builder method writes to and build returns.
         */
        public Builder() {
            mVideoParam = new VideoParam();
        }

        /**
         * @param bitrate 码率<br>
         */
        public Builder bitrate(int bitrate) {
            // Delegates to setBitrate, which stores the value without checks.
            mVideoParam.setBitrate(bitrate);
            return this;
        }

        /**
         * Calling build twice returns the same object.
         */
        public VideoParam build() {
            return mVideoParam;
        }

        /**
         * @param crf 恒定码率因子
         */
        public Builder crf(int crf) {
            mVideoParam.setCrf(crf);
            return this;
        }

        /**
         * @param frameRate 帧率
         */
        public Builder frameRate(int frameRate) {
            mVideoParam.setFrameRate(frameRate);
            return this;
        }

        /**
         * @param gop 关键帧间隔
         */
        public Builder gop(int gop) {
            mVideoParam.setGop(gop);
            return this;
        }

        /**
         * @param isHWAutoSize 硬编码时是否自动调整输出宽高
         */
        public Builder hwAutoSize(boolean isHWAutoSize) {
            mVideoParam.setHWAutoSize(isHWAutoSize);
            return this;
        }

        /**
         * @param outputHeight 输出视频高度（像素）
         */
        public Builder outputHeight(int outputHeight) {
            mVideoParam.setOutputHeight(outputHeight);
            return this;
        }

        /**
         * @param outputWidth 输出视频宽度（像素）
         */
        public Builder outputWidth(int outputWidth) {
            mVideoParam.setOutputWidth(outputWidth);
            return this;
        }

        /**
         * @param mode 缩放模式<p>
         *             PS {@link ScaleMode#PS}<br>
         *             LB {@link ScaleMode#LB}<br>
         */
        public Builder scaleMode(ScaleMode mode) {
            // Null is accepted here and later read back as LB.
            mVideoParam.setScaleMode(mode);
            return this;
        }

        /**
         * @param videoCodec 视频编码格式<br/>
         *                   H264_HARDWARE(手机原生的硬件编码器) {@link VideoCodecs#H264_HARDWARE}<br/>
         *                   H264_SOFT_OPENH264(OpenH264软件编码器) {@link VideoCodecs#H264_SOFT_OPENH264}<br/>
         *                   H264_SOFT_FFMPEG(ffmpeg x264软件编码器) {@link VideoCodecs#H264_SOFT_FFMPEG}<br/>
         */
        public Builder videoCodec(VideoCodecs videoCodec) {
            // Null is stored as is; it must be replaced before toAliyunVideoParam runs.
            mVideoParam.setVideoCodec(videoCodec);
            return this;
        }

        /**
         * @param videoQuality 等级<p>
         *                     闪存：{@link VideoQuality#SSD}<br>
         *                     高清：{@link VideoQuality#HD}<br>
         *                     标清：{@link VideoQuality#SD}<br>
         *                     流畅：{@link VideoQuality#LD}<br>
         *                     极清：{@link VideoQuality#PD}<br>
         *                     原画：{@link VideoQuality#EPD}<br>
         */
        public Builder videoQuality(VideoQuality videoQuality) {
            // Null is accepted here and later read back as HD.
            mVideoParam.setVideoQuality(videoQuality);
            return this;
        }
    }

}
