package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 多段视频素材中一段的数据信息
 */
@Keep
public class VideoUIInfoConfig implements Serializable {
    /**
     * 视频资源文件地址
     */
    public String filePath;

    /**
     * 开始时间
     */
    public long beginTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 这部分视频的音量是否采用
     */
    public boolean audioEnable;

    /**
     * 目标视频宽
     */
    public int width;

    /**
     * 目标视频高
     */
    public int height;
}
