/*
 * Title, cover URL and video URL of the finished performance. Each defaults to an empty string, so
 * unset values serialize and print as empty rather than null.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 保存作品的视频和封面
 */
@DontProguardClass
public class ScriptUploadPerformanceWorks implements Serializable {
    /**
     * 用户上报的标题
     */
    public String title = "";

    /**
     * 上报视频的封面
     */
    public String coverUrl = "";

    /**
     * 上报的视频
     */
    public String videoUrl = "";

    @Override
    public String toString() {
        return "ScriptUploadPerformanceWorks{" +
                "title='" + title + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
