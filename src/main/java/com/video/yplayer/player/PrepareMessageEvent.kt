/*
 * Immutable Marker event carrying one prepare message string.
 */
package com.video.yplayer.player

import androidx.annotation.Keep

import com.bytedance.bdtracker.Marker

@Keep
data class PrepareMessageEvent(val msg: String) : Marker
