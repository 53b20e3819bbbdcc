/*
 * Kept holder for one listed clip: its file path, whether its audio is used, and its start and end
 * positions.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

@Keep
public class VideoEffectConfig {
    /**
     * 视频文件地址
     */
    public String videoPath;

    /**
     * 这部分视频的音量是否采用
     */
    public boolean audioEnable;

    /**
     * 开始位置
     */
    public long startTime;

    /**
     * 结束位置
     */
    public long endTime;
}
