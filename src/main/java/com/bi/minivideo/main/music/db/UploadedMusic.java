/*
 * An ObjectBox entity for one uploaded track, with a method that copies its fields into a
 * MusicStoreInfoData.
 */
package com.bi.minivideo.main.music.db;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.minivideo.opt.EntityBase;

import io.objectbox.annotation.Entity;

@Entity
public class UploadedMusic extends EntityBase {
    public String name;
    //输入源
    public String resourceUrl;
    //本地存储地址
    public String musicFilePath;
    public String coverPath;
    public long duration;

    public MusicStoreInfoData toMusicStoreInfoData() {
        MusicStoreInfoData data = new MusicStoreInfoData();
        data.id = id;
        data.name = name;
        data.musicPath = musicFilePath;
        data.musicUrl = resourceUrl;
        data.imgUrl = coverPath;
        // A plain cast narrows the long duration, so values beyond the int range wrap instead of
        // failing.
        data.musicDuration = (int) duration;
        data.isLocalMusic = 2;
        return data;
    }
}
