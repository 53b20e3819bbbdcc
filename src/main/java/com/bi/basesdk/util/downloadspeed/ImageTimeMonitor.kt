/*
 * Tracks recent image load times in a fixed-size list and counts how many exceed the configured
 * lower and upper thresholds. The thresholds and list size come from the config key
 * image_load_time_config_new, which is reloaded on each change. Each add or eviction in
 * OverTimeList adjusts the two atomic counters.
 */
package com.bi.basesdk.util.downloadspeed

import androidx.annotation.Keep
import com.bi.basesdk.util.NetWorkLevelCache
import com.bytedance.bdtracker.ConfigCallback
import com.yy.mobile.http.download.FixedSizeList
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * @Description 图片加载时间统计
 */
object ImageTimeMonitor {
    @Keep
    data class ImageLoadTimeConfig(val maxSize: Int = 6, val lowerTime: Int = 1000 * 1000, val count: Int = 1, val upperTime: Int = 1000 * 1000)

    /**
     * A counter rises when the added value exceeds its threshold and falls when the removed value
     * does.
     */
    class OverTimeList(size: Int) : FixedSizeList<Long>(size) {
        override fun updateItem(addedItem: Long?, removedItem: Long?) {
            addedItem?.let {
                if (addedItem > config.lowerTime) {
                    lowerOverTimeCount.incrementAndGet()
                }
            }
            removedItem?.let {
                if (removedItem > config.lowerTime) {
                    lowerOverTimeCount.decrementAndGet()
                }
            }
            // Clamps the count at zero. A threshold change can make an evicted item count on
            // removal even though it was never counted when it was added.
            if (lowerOverTimeCount.get() < 0) {
                lowerOverTimeCount.set(0)
            }

            addedItem?.let {
                if (addedItem > config.upperTime) {
                    upperOverTimeCount.incrementAndGet()
                }
            }
            removedItem?.let {
                if (removedItem > config.upperTime) {
                    upperOverTimeCount.decrementAndGet()
                }
            }
            if (upperOverTimeCount.get() < 0) {
                upperOverTimeCount.set(0)
            }

            setLastUpdateTime(System.currentTimeMillis());
            KLog.a("ImageTimeMonitor", "mLowerOverTimeCount: ${lowerOverTimeCount.get()}  mUpperOverTimeCount: ${upperOverTimeCount.get()}  Add: $addedItem Removed: $removedItem")
        }
    }

    private var overTimeList: FixedSizeList<Long>? = null
    private val lowerOverTimeCount = AtomicInteger()
    private val upperOverTimeCount = AtomicInteger()
    private var config = ImageLoadTimeConfig()


    init {
        config = AppConfig.getObject("image_load_time_config_new", ImageLoadTimeConfig::class.java) ?: ImageLoadTimeConfig()
        AppConfig.addListener("image_load_time_config_new", object : ConfigCallback {
            override fun onConfig(valuse: String) {
                config = AppConfig.getObject("image_load_time_config_new", ImageLoadTimeConfig::class.java)
                        ?: ImageLoadTimeConfig()
                // Only the size follows a config change, and items already in the list keep the
                // counts they got under the old thresholds.
                overTimeList?.updateMaxSize(config.maxSize)
            }

        })
        // If creation throws, overTimeList stays null and the listener's resize is skipped.
        try {
            overTimeList = OverTimeList(config.maxSize)
        } catch (e: Throwable) {
            KLog.a("ImageTimeMonitor", "Create OverTimeList Failed?????", e);
        }
        NetWorkLevelCache.isPictureSlow()
    }


    private fun setLastUpdateTime(currentTimeMillis: Long) {

    }
}
