/*
 * Collects download speed samples into two time windows and reports an estimated speed. When no
 * fresh estimate exists, it falls back to the per-network cache in NetWorkLevelCache. Type 1
 * samples feed the 3-second window, which alone drives getDownloadSpeed and is cleared on network
 * errors or disconnects.
 */
package com.bi.basesdk.util.downloadspeed

import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bi.basesdk.util.NetWorkLevelCache
import com.bytedance.bdtracker.Sly
import com.yy.mobile.util.log.MLog
import tv.athena.annotation.MessageBinding

object DownloadSpeedMonitor {

    private val speedStats3s = SpeedWindow(3_000)

    private val speedStats1s = SpeedWindow(1_000)

    private const val TAG = "DownloadSpeedMonitor"

    init {
        Sly.subscribe(this)
    }

    fun addSpeedSample(data: Long, value: Long, type: Int) {
        if (value > 5_000) {
            return
        }
        // The weight grows with the square root of data: for example, 10000 gives 100 and 2 gives
        // 1.
        val weight = Math.sqrt(data.toDouble()).toInt()
        MLog.info(TAG, "addSpeedSample data=$data, weight=$weight, value=$value, type =$type")
        if (type == 1) {
            speedStats3s.addSample(weight, value)
        } else if (type == 2) {
            speedStats1s.addSample(weight, value)
        }
    }

    @MessageBinding
    fun onNetworkChanged(event: NetWorkEvent) {
        if (event.isToError || event.isToDisConnect) {
            speedStats3s.reset()
        }

    }

    fun getDownloadSpeed(): Long {
        val speed1 = speedStats3s.getSpeed(0.5f)
        return if (speed1 <= 0) {
            NetWorkLevelCache.getVideoSpeedCache()
        } else {
            NetWorkLevelCache.setVideoSpeedCache(speed1)
            speed1
        }
    }
}
