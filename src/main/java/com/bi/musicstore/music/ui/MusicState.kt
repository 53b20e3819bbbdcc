/*
 * Mutable record of one music id's play and download states.
 */
package com.bi.musicstore.music.ui

import com.bi.baseapi.music.service.IMusicStoreClient

data class MusicState(var musicId: Long, var playState: IMusicStoreClient.PlayState, var downloadState: IMusicStoreClient.DownLoadState)
