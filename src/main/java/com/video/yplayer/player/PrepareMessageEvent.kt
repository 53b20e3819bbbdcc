package com.video.yplayer.player

import androidx.annotation.Keep

import com.bytedance.bdtracker.me1

/**
 * Keep prevents shrinking from removing or renaming this event type.
 */
@Keep
data class PrepareMessageEvent(val msg: String) : me1
