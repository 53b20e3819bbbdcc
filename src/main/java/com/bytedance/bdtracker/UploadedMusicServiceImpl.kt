/*
 * Serves the uploaded-music service interface by forwarding each call to the shared
 * UploadedMusicAccessor instance and converting stored rows into store-info entries.
 */
package com.bytedance.bdtracker

import com.bi.baseapi.music.service.IUploadedMusicService
import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.minivideo.main.music.db.UploadedMusic
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUploadedMusicService::class)
class UploadedMusicServiceImpl : IUploadedMusicService {
    override fun getQueryAll(): Observable<List<MusicStoreInfoData>> {
        // The query result is turned into an Observable and mapped through QueryMapper, so
        // subscribers receive converted lists rather than database rows.
        return UploadedMusicAccessor.instance.queryAll().toObservable().map(QueryMapper)
    }

    override fun insert(meta: MusicFileMeta, coverPath: String) {
        UploadedMusicAccessor.instance.insert(meta, coverPath)
    }

    override fun getAllMusicList(): List<MusicStoreInfoData> {
        return UploadedMusicAccessor.instance.loadAll().map(UploadedMusic::toMusicStoreInfoData)
    }
}
