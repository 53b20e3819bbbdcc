/*
 * On first access, the object registers one AppConfig listener for each key in configKeys and
 * opens the private "singo_speed_up_config" preferences file. From then on, each config value
 * pushed for a key is written under that key through SpeedUpPreferences, which also logs values
 * longer than 256 characters.
 */
package com.bi.basesdk.config

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.bdtracker.ConfigCallback
import com.yy.mobile.util.pref.YSharedPref
import tv.athena.config.manager.AppConfig
import tv.athena.util.RuntimeInfo

/**
 * Mirrors the values of selected remote config keys into a local SharedPreferences file.
 */
object SpeedUpConfig {

    /**
     * Only the keys listed here are mirrored; a key added here gets its own listener when the
     * object is initialised.
     */
    private val configKeys = listOf("http2_protocol_config")

    private val preferences: SpeedUpPreferences

    init {
        registerListeners()
        val sharedPreferences = RuntimeInfo.sAppContext.getSharedPreferences("singo_speed_up_config", Context.MODE_PRIVATE)
        preferences = SpeedUpPreferences(sharedPreferences)
    }

    private fun registerListeners() {
        configKeys.forEach {
            AppConfig.addListener(it, SpeedUpListener(it))
        }
    }

    private class SpeedUpListener(private val key: String) : ConfigCallback {
        override fun onConfig(valuse: String) {
            // Stores the raw pushed string under the same key name the listener was registered
            // with, overwriting any earlier value.
            preferences.putString(key, valuse)
        }

    }

    private class SpeedUpPreferences(p: SharedPreferences) : YSharedPref(p) {
        override fun putString(key: String, value: String) {
            super.putString(key, value)
            // The value is written before this check, so 256 is only a threshold for logging and
            // not a limit.
            if (value.length > 256) {
                tv.athena.klog.api.KLog.error("AppConfigSpeedUpHelper", "Not Suggest put Too Length Key-Value, " +
                        "may be slowed to read Config! Key: $key")
            }
        }
    }
}
