package com.aliyun.struct.common;

import com.aliyun.struct.encoder.VideoCodecs;

/** Stand-in for the Aliyun SDK's encode parameters, which can't be had here. */
public class AliyunVideoParam {
    private int frameRate;
    private int gop;
    private int bitrate;
    private int crf;
    private int outputWidth;
    private int outputHeight;
    private boolean hwAutoSize = true;
    private VideoQuality videoQuality = VideoQuality.HD;
    private ScaleMode scaleMode = ScaleMode.LB;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    public int getFrameRate() { return frameRate; }
    public int getGop() { return gop; }
    public int getBitrate() { return bitrate; }
    public int getCrf() { return crf; }
    public int getOutputWidth() { return outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public boolean isHWAutoSize() { return hwAutoSize; }
    public VideoQuality getVideoQuality() { return videoQuality; }
    public ScaleMode getScaleMode() { return scaleMode; }
    public VideoCodecs getVideoCodec() { return videoCodec; }

    public static class Builder {
        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder frameRate(int v) { param.frameRate = v; return this; }
        public Builder gop(int v) { param.gop = v; return this; }
        public Builder bitrate(int v) { param.bitrate = v; return this; }
        public Builder crf(int v) { param.crf = v; return this; }
        public Builder outputWidth(int v) { param.outputWidth = v; return this; }
        public Builder outputHeight(int v) { param.outputHeight = v; return this; }
        public Builder hwAutoSize(boolean v) { param.hwAutoSize = v; return this; }
        public Builder videoQuality(VideoQuality v) { param.videoQuality = v; return this; }
        public Builder scaleMode(ScaleMode v) { param.scaleMode = v; return this; }
        public Builder videoCodec(VideoCodecs v) { param.videoCodec = v; return this; }

        public AliyunVideoParam build() { return param; }
    }
}
