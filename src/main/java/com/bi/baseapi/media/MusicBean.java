/*
 * Serializable record of a music track: id, name, path, image and lyric URLs, plus a clip path and
 * start time set only by the seven-argument constructor.
 */
package com.bi.baseapi.media;

import java.io.Serializable;

public class MusicBean implements Serializable {
    public long musicId;
    public String name;
    public String path;
    public String imgUrl;
    public String lyricUrl;
    public String clipPath;
    public int clipStartTime;

    /**
     * Leaves clipPath null and clipStartTime 0.
     */
    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
    }

    @Override
    public String toString() {
        // Omits musicId and lyricUrl, so tracks differing only there print alike.
        return "MusicBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", clipPath='" + clipPath + '\'' +
                ", clipStartTime=" + clipStartTime +
                '}';
    }

    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }
}
