/*
 * Describes a video assembled from several clips: the merged file's path plus a clip count and a
 * list of rectangles. Both nested classes carry @Keep, so code shrinking leaves them and their
 * fields in place.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MergedVideoConfig {

    /**
     * 视频文件地址
     */
    public String videoPath = "";

    public VideoConfig videoConfig = new VideoConfig();

    @Keep
    public static class VideoConfig {
        /**
         * 有几个视频拼接
         */
        public int count = 0;

        public List<VideoRect> rect = new ArrayList<>();
    }

    @Keep
    public static class VideoRect {

        public double x = 0;
        public double y = 0;
        public int width = 2;
        public int height = 2;

    }
}
