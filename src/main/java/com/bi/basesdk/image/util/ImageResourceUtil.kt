/*
 * Process-wide image settings. A speed-to-quality table is read from AppConfig once, when the
 * object first loads. An LRU cache maps up to 1024 paths to resolved URLs. A bitmap scale factor
 * comes from remote config. getSpeedOffset combines the measured download speed with the table to
 * choose a quality offset.
 */
package com.bi.basesdk.image.util

import androidx.collection.LruCache
import com.bi.basesdk.util.downloadspeed.DownloadSpeedMonitor
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

object ImageResourceUtil {
    private var sizeConfig: ImageSizeConfig? = null

    init {
        loadSizeConfig()
    }

    private fun loadSizeConfig() {
        sizeConfig = AppConfig.getObject("", ImageSizeConfig::class.java)
        // The empty lists make findQualityOffset always return 0, because 0 + 1 does not equal a
        // quality size of 0.
        if (sizeConfig == null) {
            sizeConfig = ImageSizeConfig(emptyList(), emptyList())
        }
    }

    private val urlCache = LruCache<String, String>(1024)

    fun getCachedUrl(path: String): String? {
        return urlCache[path]
    }

    fun getBitmapScale(): Float {
        // remote config
        var scale = AppConfig.getInt("bitmap_scale_size", 90)
        // 最小到baseline
        if (scale < 10) {
            scale = 80
        }
        return scale / 100f
    }

    fun putCachedUrl(path: String, url: String) {
        urlCache.put(path, url)
    }

    fun getSpeedOffset(): Int {
        val speed = DownloadSpeedMonitor.getDownloadSpeed()
        // default result
        var result = 0
        // A speed of zero or less counts as no measurement and keeps the offset at 0.
        if (speed > 0) {
            result = sizeConfig?.findQualityOffset(speed) ?: 0
        }
        KLog.logFormat("ImageResourceUtil", "Speed Offset $speed -> $result")
        return result
    }
}
