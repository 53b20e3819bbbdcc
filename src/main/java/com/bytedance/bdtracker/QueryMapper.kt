/*
 * Adapts a list of uploaded-music rows into store-info entries, one per row and in the same order,
 * for use as an RxJava map step.
 */
package com.bytedance.bdtracker

import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.minivideo.main.music.db.UploadedMusic
import io.reactivex.functions.Function

internal object QueryMapper : Function<List<UploadedMusic>, List<MusicStoreInfoData>> {
    override fun apply(list: List<UploadedMusic>): List<MusicStoreInfoData> {
        return list.map(UploadedMusic::toMusicStoreInfoData)
    }

}
