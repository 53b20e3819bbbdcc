/*
 * Details of an uploaded video: file id, resource and snapshot URLs, dpi, duration, bitrate, size,
 * the final and original sign strings, and the upload's returned info. Every field, numbers
 * included, is a String that defaults to empty, so callers must parse values such as duration and
 * size themselves. Only bitrate maps to a differently named JSON key, "Bitrate" with a capital B.
 */
package com.bi.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 上传视频信息
 */
@DontProguardClass
public class ScriptUploadVideoInfo implements Serializable {
    /**
     * 视频文件ID
     */
    public String cvodid = "";

    /**
     * 视频文件的 url 地址
     */
    public String resUrl = "";

    /**
     * 视频文件的截图 url 地址
     */
    public String snapshotaddr = "";

    /**
     * 视频文件的 dpi
     */
    public String dpi = "";

    /**
     * 视频的时长
     */
    public String duration = "";

    /**
     * 视频的比特率
     */
    @SerializedName("Bitrate")
    public String bitrate = "";

    /**
     * 视频的大小
     */
    public String size = "";

    /**
     * 加密地址串(最终上传文件)
     */
    public String finalsign = "";

    /**
     * 原始加密地址串(原始上传文件)
     */
    public String orisign = "";

    /**
     * 上传后返回的信息
     */
    public String uploadInfo = "";

    @Override
    public String toString() {
        // Wraps every value in single quotes, since all fields are strings.
        return "ScriptUploadVideoInfo{" +
                "cvodid='" + cvodid + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", dpi='" + dpi + '\'' +
                ", duration='" + duration + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", size='" + size + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", uploadInfo='" + uploadInfo + '\'' +
                '}';
    }
}
