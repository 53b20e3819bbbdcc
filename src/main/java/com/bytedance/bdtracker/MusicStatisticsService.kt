/*
 * Both methods pass empty strings as HiidoReporter's first two arguments and put their data in the
 * map. The music id goes out as its decimal string, so 42L is sent as "42", and fromPath is sent
 * as given, even when empty.
 */
package com.bytedance.bdtracker

import com.bi.baseapi.statistics.IStatisticsService
import com.bi.utils.HiidoReporter

/**
 * The statistics service that the music store reports to when a track is used: each call sends one
 * counted event through HiidoReporter, carrying the music id and, for collectMusicInfo, the screen
 * path the track was chosen from.
 */
class MusicStatisticsService : IStatisticsService {

    override fun reportUserMusic(musicId: Long) {
        HiidoReporter.reportEvent("", "", mapOf("music_id" to musicId.toString()))
    }

    override fun collectMusicInfo(fromPath: String, musicId: Long) {
        HiidoReporter.reportEvent("", "", mapOf("from_path" to fromPath, "music_id" to musicId.toString()))
    }
}
