/*
 * Holds the settings for exporting one edited video: filter, edit description, destination,
 * bitrate, watermark and audio effect path. The bitrate is private behind a getter that supplies a
 * default.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class VideoExportBean implements Serializable {

    /**
     * 自定义滤镜色盘处理（用于滤镜处理）
     */
    public String filter = "";

    /**
     * 视频编辑 （视频拼接转场）
     */
    public VideoEditBean videoEditBean;

    /**
     * 导出视频地址
     */
    public String dstPath = "";

    /**
     * 目标码率，未设置时为1200
     */
    private int videoBitrate;

    /**
     * 是否水印
     */
    public int watermark = 0;

    public int videoDuration;

    public long userId = 0;

    /**
     * 水印 effectid
     */
    @NonNull
    public List<Integer> watermarkEffectIds = Collections.emptyList();

    /**
     * 音频处理路径
     */
    public String magicAudioFilePath = "";

    /**
     * Takes the text from the last dot as the extension and inserts "_export" before it, so
     * "/v/a.mp4" gives "/v/a_export.mp4". replace acts on every occurrence of that text, and a
     * name with no dot throws from substring(-1).
     */
    private String genExportPath(String videoOriginalFile) {

        String extension = videoOriginalFile.substring(videoOriginalFile.lastIndexOf("."));
        String fileName = videoOriginalFile.replace(extension,
                "_export" + extension
        );

        return fileName;
    }

    /**
     * Any value not above 0, including the unset 0, reads as 1200.
     */
    public int getVideoBitrate() {
        if (videoBitrate > 0) {
            return videoBitrate;
        }
        return 1200;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    @Override
    public String toString() {
        return "VideoExportBean{" +
                "filter=" + filter +
                ", dstPath=" + dstPath +
                ", videoBitrate=" + videoBitrate +
                '}';
    }
}
