/*
 * Immutable holder for a nullable MusicStoreInfoData list and two paging flags.
 */
package com.bytedance.bdtracker

import com.bi.baseapi.music.service.MusicStoreInfoData

data class SearchMusicListEvent(
    val isFirst: Boolean,
    val hasMore: Boolean,
    val musicList: List<MusicStoreInfoData>?
):Marker
