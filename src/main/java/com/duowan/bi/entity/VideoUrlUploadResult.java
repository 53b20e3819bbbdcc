/*
 * Serializable result of a video URL upload, with a status code, an error message and the reviewed
 * video URL, printable through toString.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class VideoUrlUploadResult implements  Serializable{
    public int code;//状态码
    public String msg = "";//错误信息描述
    public String video_url; //视频审核后地址

    @Override
    public String toString() {
        return  " code:"+code+" msg:"+msg+" video_url:"+video_url;
    }
}
