package com.bytedance.bdtracker

import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.minivideo.main.music.db.UploadedMusic

/**
 * Stateless, so one shared instance is reused for every query mapping.
 */
internal object QueryMapper : Transformer<List<UploadedMusic>, List<MusicStoreInfoData>> {
    override fun map(list: List<UploadedMusic>): List<MusicStoreInfoData> {
        return list.map(UploadedMusic::toMusicStoreInfoData)
    }

}
