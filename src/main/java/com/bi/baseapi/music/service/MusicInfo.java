/*
 * Flat, plain-field view of a track, built by MusicStoreInfoData.generateMusicInfo. Int flags such
 * as isLocalMusic use 1 for true, and state holds a numeric code rather than an enum.
 */
package com.bi.baseapi.music.service;

import com.yy.mobile.util.DontProguardClass;

/**
 * 类 名: MusicInfo
 * 功 能: 音视频特效音乐选择Item
 */
@DontProguardClass
public class MusicInfo {
    /**
     * id is an int, so generateMusicInfo narrows the long track id to its low 32 bits.
     */
    public int id;
    public String name;
    public String singer;
    // 音乐Url
    public String musicUrl;
    // 音乐大小
    public int musicSize;
    //音乐MD5值
    public String musicMd5;
    // 音乐缩略图
    public String imgUrl;
    // 音乐时长
    public long musicDuration;
    public String beatConfigUrl;
    public String beatConfigMd5;
    public String lyricUrl;
    /**
     * isUserMusic and isCollected are int flags copied unchanged from MusicStoreInfoData.
     */
    public int isUserMusic;
    public long authorUid;
    public int isCollected;
    public int isLocalMusic;
    /**
     * generateMusicInfo sets this to 2 while playing, 3 while downloading and 0 otherwise,
     * matching MusicStoreInfoData's STATE_ constants.
     */
    public int state;
    public boolean selected;
    //音乐开始的时间
    public int musicStartTime;
    public String musicPath;
    //音乐生成配置文件的地址
    public String beatConfigPath;

    public boolean isLocalMusic() {
        // Only the value 1 counts as true.
        return isLocalMusic == 1 ? true : false;
    }

    public int position;

    @Override
    public String toString() {
        return "MusicInfo { id = " + id + " name = " + name
                + " singer = " + singer + " musicUrl = " + musicUrl + " musicSize = " + musicSize + " musicMd5 = " + musicMd5 + " imgUrl = " + imgUrl
                + " musicDuration = " + musicDuration + " beatConfigUrl = " + beatConfigUrl + " beatConfigMd5 = " + beatConfigMd5
                + " lyricUrl = " + lyricUrl + " isUserMusic = " + isUserMusic
                + " authorUid = " + authorUid + " isCollected = " + isCollected + " isLocalMusic = " + isLocalMusic + " state = " + state
                + " selected = " + selected + " musicStartTime = " + musicStartTime
                + " musicPath = " + musicPath + " beatConfigPath = " + beatConfigPath + " }";
    }

}
