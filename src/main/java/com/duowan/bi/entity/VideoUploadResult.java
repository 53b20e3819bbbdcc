/*
 * Serializable video upload result with URLs, dimensions, a theme color, a status and a message.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class VideoUploadResult implements Serializable{

    public String video;    //视频url
    public String pic;      //缩略图url
    public String blur_pic;  //minpic模糊图
    public String minpic;   //缩略图url
    public int ret;
    public String msg = "";          //错误描述
    public int width;       //视频宽
    public int height;      //视频高
    public long mean_color; //视频主题色

    /**
     * Includes the video, size, picture, ret and msg; blur_pic, minpic and mean_color are left out
     * of the string.
     */
    @Override
    public String toString() {
        return "video: "+this.video+" width:"+this.width+" height:"+this.height+" exception: "
                +"pic:"+this.pic+" ret:"+this.ret+" msg:"+this.msg;
    }
}
