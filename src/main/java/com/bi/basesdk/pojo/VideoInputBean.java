/*
 * Maps the video input part of a material's JSON onto fields, with Gson using each SerializedName
 * to bind a snake_case key to a camelCase field. The nested music beans hold the original-track
 * volume and the background track's volume and path.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInputBean implements Serializable {

    @SerializedName("video_path")
    public String videoPath;

    @SerializedName("video_music")
    public VideoMusicBean videoMusic;

    @SerializedName("video_effect")
    public String videoEffect;

    @SerializedName("multi_video_effect")
    public List<String> multiVideoEffect;

    /**
     * Splits the music settings into the original audio and a background track, each read from its
     * own JSON object.
     */
    public static class VideoMusicBean implements Serializable {
        @SerializedName("original_music")
        public OriginalMusicBean originalMusic;
        @SerializedName("bg_music")
        public BgMusicBean bgMusic;
    }

    public static class OriginalMusicBean implements Serializable {
        @SerializedName("vol")
        public int vol;
    }

    public static class BgMusicBean implements Serializable {
        @SerializedName("vol")
        public int vol;
        @SerializedName("path")
        public String path;
    }
}
