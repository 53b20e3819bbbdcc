/*
 * Keeps per-network preference values for the measured video speed and a picture-slow flag. Each
 * key is networkKey plus a suffix: networkKey is the Wi-Fi SSID while on Wi-Fi, otherwise a string
 * holding the mobile network type. The key is computed at init and rebuilt on each NetWorkEvent
 * delivered through Sly, so reads and writes follow the network in use.
 */
package com.bi.basesdk.util

import android.content.Context
import android.net.wifi.WifiManager
import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bytedance.bdtracker.NetworkTypeUtils
import com.bytedance.bdtracker.Sly
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import tv.athena.annotation.MessageBinding
import tv.athena.util.RuntimeInfo

object NetWorkLevelCache {
    /**
     * This first value comes from connectivity when the object is first accessed; after that, only
     * onNetworkEvent changes it.
     */
    private var useWifiSsid: Boolean = NetworkUtil.isWifiConnected(RuntimeInfo.sAppContext)
    // Prefix of the preference keys: the Wi-Fi SSID or an id of the mobile network
    private var networkKey = ""
    private val speedKeySuffix: String = "video"
    private val pictureSlowKey: String = "is_picture_slow"

    init {
        refreshNetworkKey()
        Sly.subscribe(this)
    }

    private fun refreshNetworkKey() {
        networkKey = if (useWifiSsid) {
            BasicConfig.getInstance().appContext.applicationContext.let { context ->
                (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ssid
            }
        } else {
            "lanvibex_mobile_net_${NetworkTypeUtils.getNetworkType()}"
        }
    }

    fun setVideoSpeedCache(speed: Long) {
        MLog.info("NetWorkLevelCache", "updateVideoSpeedCache :${speed}")
        CommonPref.instance().putLong("${networkKey}${speedKeySuffix}", speed)
    }

    fun getVideoSpeedCache(): Long {
        val speed = CommonPref.instance().getLong("${networkKey}${speedKeySuffix}")
        MLog.info("NetWorkLevelCache", "getVideoSpeedCache :$speed")
        return speed
    }

    @MessageBinding
    fun onNetworkEvent(event: NetWorkEvent) {
        // A disconnected Wi-Fi event makes the cache fall back to the mobile-network key.
        useWifiSsid = event.isConnected && event.isWifi
        refreshNetworkKey()

    }

    fun isPictureSlow(): Boolean {
        val slow = CommonPref.instance().getBoolean("${networkKey}${pictureSlowKey}", false)
        MLog.info("NetWorkLevelCache", "getIsPictureSlow :$slow")
        return slow
    }
}
