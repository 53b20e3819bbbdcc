/*
 * Serializable state for a video's music while editing: the chosen track, whether original and
 * background audio are on, their strengths, and where the music starts. A new instance has
 * original audio on at rate 1.0 and background music off at 0.0. For music type 2 only,
 * restoreMusic and saveMusic copy the audio file into another directory and point mEditMusicPath
 * at the copy. Every other type keeps its path. SerializedName fixes the JSON keys, so renaming a
 * field does not change its key.
 */
package com.bi.minivideo.data.bean;

import com.bi.utils.FileStorageUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Music的相关信息状态
 */

public class EditMusicInfo implements Serializable {
    public EditMusicInfo(int musicType) {
        this.musicType = musicType;
    }

    /**
     * Type 2 is the only value for which the two copy methods touch the audio file.
     */
    @SerializedName("musicType")
    public int musicType;
    /**
     * 音频路径
     */
    @SerializedName("editMusicPath")
    public String mEditMusicPath;

    @SerializedName("editMusicName")
    public String mEditMusicName;

    @SerializedName("editMusicSinger")
    public String mEditMusicSinger;

    @SerializedName("editMusicId")
    public long mEditMusicId;

    /**
     * 原声音是否开启
     */
    @SerializedName("orginMusicOn")
    public boolean mOrginMusicOn = true;
    /**
     * 背景音乐是否开启
     */
    @SerializedName("bkgMusicOn")
    public boolean mBkgMusicOn = false;
    /**
     * 原声音强度
     */
    @SerializedName("orginMusicRate")
    public float mOrginMusicRate = 1.0f;
    /**
     * 背景音乐强度
     */
    @SerializedName("bkgMusicRate")
    public float mBkgMusicRate = 0.0f;

    /**
     * This field has no SerializedName, so Gson uses the field name itself as its key.
     */
    public int mMusicStartTime;

    public void restoreMusic() {
        if (musicType == 2) {
            if (!StringUtils.isEmpty(mEditMusicPath) && BasicFileUtils.isFileExisted(mEditMusicPath)) {
                File musicFile = new File(mEditMusicPath);
                String restoreFile =
                    FileStorageUtils.getMusicDirectory() + File.separator + musicFile.getName();
                // The copy runs before mEditMusicPath is reassigned because the old path is the
                // copy source. For example, /sd/tmp/a.m4a becomes the music directory plus /a.m4a.
                BasicFileUtils.copyFile(mEditMusicPath, restoreFile);
                mEditMusicPath = restoreFile;
            }
        }
    }

    public void saveMusic(String dir) {
        // A null or empty dir leaves the object unchanged.
        if (StringUtils.isEmpty(dir)) {
            return;
        }
        if (musicType == 2) {
            if (!StringUtils.isEmpty(mEditMusicPath) && BasicFileUtils.isFileExisted(mEditMusicPath)) {
                File temp = new File(mEditMusicPath);
                // Creates the target directory before copying. For dir /draft/7 and path
                // /sd/tmp/a.m4a, the new path is /draft/7/a.m4a. If the source file is missing,
                // the path is left as it was.
                BasicFileUtils.createDir(dir, false);
                String dest = dir + File.separator + temp.getName();
                BasicFileUtils.copyFile(mEditMusicPath, dest);
                mEditMusicPath = dest;
            }
        }

    }

    @Override
    public String toString() {
        return "EditMusicInfo{" +
                "musicType=" + musicType +
                ", mEditMusicPath='" + mEditMusicPath + '\'' +
                ", mEditMusicName='" + mEditMusicName + '\'' +
                ", mEditMusicSinger='" + mEditMusicSinger + '\'' +
                ", mEditMusicId=" + mEditMusicId +
                ", orginMusicOn=" + mOrginMusicOn +
                ", orginMusicRate=" + mOrginMusicRate +
                ", mMusicStartTime=" + mMusicStartTime +
                '}';
    }
}
