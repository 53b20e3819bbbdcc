package com.aliyun.crop.struct;

import android.graphics.Rect;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;

/** Stand-in for the Aliyun crop SDK's crop parameters, which can't be had here. */
public class CropParam {
    private String inputPath;
    private String outputPath;
    private int outputWidth;
    private int outputHeight;
    private long startTime;
    private long endTime;
    private ScaleMode scaleMode = ScaleMode.PS;
    private Rect cropRect;
    private VideoQuality quality = VideoQuality.HD;
    private int frameRate = 25;
    private int gop = 5;
    private int videoBitrate;

    public String getInputPath() { return inputPath; }
    public void setInputPath(String v) { inputPath = v; }
    public String getOutputPath() { return outputPath; }
    public void setOutputPath(String v) { outputPath = v; }
    public int getOutputWidth() { return outputWidth; }
    public void setOutputWidth(int v) { outputWidth = v; }
    public int getOutputHeight() { return outputHeight; }
    public void setOutputHeight(int v) { outputHeight = v; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long v) { startTime = v; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long v) { endTime = v; }
    public ScaleMode getScaleMode() { return scaleMode; }
    public void setScaleMode(ScaleMode v) { scaleMode = v; }
    public Rect getCropRect() { return cropRect; }
    public void setCropRect(Rect v) { cropRect = v; }
    public VideoQuality getQuality() { return quality; }
    public void setQuality(VideoQuality v) { quality = v; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int v) { frameRate = v; }
    public int getGop() { return gop; }
    public void setGop(int v) { gop = v; }
    public int getvideobitrate() { return videoBitrate; }
    public void setVideoBitrate(int v) { videoBitrate = v; }
}
