/*
 * Maps a download speed to a quality offset. `speeds` holds thresholds and `quality` holds one
 * entry per band, so it must be exactly one longer; a null list or a size mismatch yields 0.
 */
package com.bi.basesdk.image.util

import androidx.annotation.Keep

@Keep
data class ImageSizeConfig(
    val speeds: List<Int>?,
    val quality: List<Int>?
) {
    fun findQualityOffset(speed: Long): Int {
        if (speeds == null || quality == null) {
            return 0
        }
        // result should be quality.size == speeds.size + 1
        if (speeds.size + 1 != quality.size) {
            return 0
        }

        // With speeds [100, 500] and quality [-2, 0, 1]: a speed of 50 gives -2, 300 gives 0, and
        // 800 falls through to 1.
        for (i in speeds.indices) {
            if (speed < speeds[i]) {
                return quality[i]
            }
        }

        // very fast, return last offset.
        return quality[quality.size - 1]
    }
}
