/*
 * Carries the settings for one video editing job. These cover background music and video volumes
 * and paths, the clip layout in videoPlayInfo, audio effect ids, mapping, face and filter effect
 * resources, and the transition setup in videoConfig. VideoPlayInfo uses its type to choose
 * between a clip list and a merged video, and clear() returns it to the list form.
 */
package com.yy.bi.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEditBean implements Serializable {

    /**
     * MERGED_VIDEO and TRANSITION_VIDEO both return 1 from number(), so a lookup by number cannot
     * tell them apart; NO_FOUND uses 99.
     */
    public enum VideoType {
        /**
         * 多视频列表
         */
        VIDEO_LIST(0),
        /**
         * 合并视频
         */
        MERGED_VIDEO(1),
        /**
         * 多视频转场
         */
        TRANSITION_VIDEO(1),
        NO_FOUND(99);

        private int number;

        VideoType(int number) {
            this.number = number;
        }

        public int number() {
            return number;
        }
    }

    public float bgMusicVolRate = 1.0f;
    public float bgVideoVolRate = 1.0f;
    public String srcVideoPath;
    public String bgMusicPath;
    public int bgMusicStartTime = 0;

    /**
     * 一次视频合成的时长
     */
    public long videoDuration = -1;

    /**
     * 視頻播放類型
     */
    public static class VideoPlayInfo implements Serializable {
        /**
         * Starts as VIDEO_LIST, the same state that clear() restores.
         */
        public VideoType type = VideoType.VIDEO_LIST;

        /**
         * 视频列表
         */
        public List<VideoEffectConfig> videoList = new ArrayList<>();

        /**
         * 合并视频
         */
        public MergedVideoConfig mergedVideo = null;

        /**
         * Empties videoList in place, so anyone holding that list sees it empty, then drops the
         * merged video and returns the type to VIDEO_LIST.
         */
        public void clear() {
            videoList.clear();
            mergedVideo = null;
            type = VideoType.VIDEO_LIST;
        }
    }

    /**
     * Final, so this object is never swapped out; reset it through clear() instead.
     */
    public final VideoPlayInfo videoPlayInfo = new VideoPlayInfo();

    /**
     * 处理该视频需要使用的特效id数组
     */
    public ArrayList<Integer> magicAudioIds;

    public boolean needModeling = false;

    public boolean useEffectMapping = false;

    /**
     * 多艺术转场
     */
    public static class MultiMappingModel implements Serializable {
        public int videoCount;

        public int imageCount;

        public String effectPath;
    }

    /**
     * Starts as an empty list, like faceDetectFiles and randomFilterParams, so callers can add to
     * it without a null check.
     */
    public List<MultiMappingModel> multiMapping = new ArrayList<>();

    /**
     * 人脸面具特效
     */
    @Deprecated
    public String faceDetectFile = "";

    /**
     * 人脸面具特效
     */
    public List<String> faceDetectFiles = new ArrayList<>();

    /**
     * 随机滤镜特效
     */
    @Deprecated
    public String randomFilterParam = "";

    /**
     * 随机滤镜特效
     */
    public List<String> randomFilterParams = new ArrayList<>();

    /**
     * 视频转场配置
     */
    public VideoTransitionBean videoConfig = new VideoTransitionBean();

    public boolean needFrequency = false;

}
