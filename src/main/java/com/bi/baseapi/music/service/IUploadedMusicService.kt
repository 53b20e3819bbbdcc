package com.bi.baseapi.music.service

import androidx.annotation.Keep

import io.reactivex.Observable

/**
 * 已上传音乐的存取服务
 */
@Keep
interface IUploadedMusicService {
    fun insert(musicFileMeta: MusicFileMeta,coverPath: String)
    /**
     * Gives the stored uploads wrapped in an Observable, whereas getAllMusicList returns the plain list
     * directly.
     */
    fun getQueryAll():Observable<List<MusicStoreInfoData>>
    fun getAllMusicList(): List<MusicStoreInfoData>
}
