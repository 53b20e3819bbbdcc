/*
 * Formats the track's duration as zero-padded minutes and seconds, rounding to the nearest whole
 * second first.
 */
package com.bi.musicstore.music.ui

import com.bi.baseapi.music.service.MusicStoreInfoData

fun MusicStoreInfoData.getDurationFormat(): String {
    // Adding 500 before dividing rounds to the nearest second: 65400 gives 65, so 01:05, and 59600
    // gives 60, so 01:00.
    val minute = (this.musicDuration + 500) / 1000 / 60 //1000的整数倍 加500 四舍五入，整点
    val second = (this.musicDuration + 500) / 1000 % 60//1000的整数倍
    return String.format("%02d:%02d", minute, second)
}
