package com.bi.musicstore.music.ui

import com.bi.baseapi.music.service.MusicStoreInfoData

/**
 * 收藏的音乐分页数据
 *
 */
data class CollectMusicPage(val isFirst: Boolean, val hasMore: Boolean, val list: List<MusicStoreInfoData>)
