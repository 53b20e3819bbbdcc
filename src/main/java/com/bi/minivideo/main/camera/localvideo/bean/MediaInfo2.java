/*
 * Holds metadata about one media file as parsed from JSON. Gson maps snake_case keys such as
 * format_name and nb_streams onto the camelCase fields through @SerializedName, and fields without
 * an annotation, such as filename, duration, size, width and height, match their key by name. The
 * values are exposed through the MediaFileInfo getters and through a toString that lists every
 * field for logging. Every field starts as null or zero, so a key missing from the JSON leaves
 * that default in place.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import com.bi.minivideo.camera.MediaFileInfo;
import com.google.gson.annotations.SerializedName;

public class MediaInfo2 implements MediaFileInfo {
    public String filename = null;
    @SerializedName("format_name")
    public String formatName = null;
    @SerializedName("creation_time")
    public String creationTime = null;
    @SerializedName("nb_streams")
    public int nbStreams = 0;
    public double duration = 0d;
    public long size = 0L;
    @SerializedName("bit_rate")
    public long bitRate = 0L;
    public String comment = null;
    @SerializedName("v_codec_name")
    public String vCodecName = null;
    public int width = 0;
    public int height = 0;
    @SerializedName("frame_rate")
    public double frameRate = 0d;
    @SerializedName("total_frame")
    public int totalFrame = 0;
    @SerializedName("v_rotate")
    public double vRotate = 0d;
    @SerializedName("video_duration")
    public double videoDuration = 0d;
    @SerializedName("audio_codec_name")
    public String audioCodecName = null;
    @SerializedName("audio_duration")
    public double audioDuration = 0d;

    @Override
    public String getPath() {
        return comment;
    }

    @Override
    public String getThumb() {
        return audioCodecName;
    }

    @Override
    public long getTime() {

        return bitRate;
    }

    @Override
    public String getMimeType() {

        return formatName;
    }

    @Override
    public double getBitrate() {

        return vRotate;
    }

    @Override
    public String getCodec() {
        // Returns the video codec name; the audio codec name is kept in a separate field.
        return vCodecName;
    }

    @Override
    public double getDuration() {

        // Returns the overall duration, not videoDuration or audioDuration, which are stored per
        // stream and have no getter of their own.
        return duration;
    }

    @Override
    public int getHeight() {

        return height;
    }

    @Override
    public long getSize() {

        return size;
    }

    @Override
    public int getWidth() {

        return width;
    }

    /**
     * String fields are wrapped in single quotes, so a null value prints as 'null' and stays
     * distinct from a missing line.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "filename='" + filename + '\'' +
                ", formatName='" + formatName + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", nbStreams=" + nbStreams +
                ", duration=" + duration +
                ", size=" + size +
                ", bitRate=" + bitRate +
                ", comment='" + comment + '\'' +
                ", vCodecName='" + vCodecName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", frameRate=" + frameRate +
                ", totalFrame=" + totalFrame +
                ", vRotate=" + vRotate +
                ", videoDuration=" + videoDuration +
                ", audioCodecName='" + audioCodecName + '\'' +
                ", audioDuration=" + audioDuration +
                '}';
    }
}
