/*
 * Gson target for the video upload reply; UploadTask reads ret (0 means success), video, duration,
 * width, height, md5 and custom_cover.
 */
package com.duowan.bi.utils.social;

import java.io.Serializable;

public class VideoUploadResultBean implements Serializable {

    public int ret;

    public String md5;

    public int duration;

    public String pic;

    public String minpic;

    public String video;

    public String msg;

    public int width;

    public int height;

    public int size;

    public String custom_cover;

    public String blur_pic;

    public String dynamic_pic;

}
