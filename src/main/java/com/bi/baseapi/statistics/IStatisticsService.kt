/*
 * Declares statistics calls keyed by music id, one also taking a source path.
 */
package com.bi.baseapi.statistics

import androidx.annotation.Keep

@Keep
interface IStatisticsService {
    fun reportUserMusic(musicId: Long)
    fun collectMusicInfo(fromPath: String, musicId: Long)
}
