/*
 * Marker event carrying a music id, its collect flag and optional context.
 */
package com.bi.musicstore.music.ui

import com.bytedance.bdtracker.Marker

data class MusicCollectEvent(val musicId: Long, val isCollect: Boolean, val context: Any? = null) : Marker
