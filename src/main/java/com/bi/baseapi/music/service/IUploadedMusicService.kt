package com.bi.baseapi.music.service

import androidx.annotation.Keep

import com.bytedance.bdtracker.f01

/**
 * 已上传音乐的存取服务
 */
@Keep
interface IUploadedMusicService {
    fun insert(musicFileMeta: MusicFileMeta,coverPath: String)
    /**
     * Gives the stored uploads wrapped in f01, whereas getAllMusicList returns the plain list
     * directly.
     */
    fun getQueryAll():f01<List<MusicStoreInfoData>>
    fun getAllMusicList(): List<MusicStoreInfoData>
}
