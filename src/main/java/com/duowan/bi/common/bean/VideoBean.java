/*
 * Serializable pair of paths for one video, the thumbnail image and the video file. Both are set
 * by the constructor and can be replaced through setters; ImageBean can carry one as its video.
 */
package com.duowan.bi.common.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    private String thumbImagePath;//缩略图地址
    private String videoPath;//视频地址

    public VideoBean(String thumbImagePath, String videoPath) {
        this.thumbImagePath = thumbImagePath;
        this.videoPath = videoPath;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
