package com.bi.basesdk.config

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.bdtracker.ae1
import com.bytedance.bdtracker.ri1
import tv.athena.config.manager.AppConfig
import tv.athena.util.z

/**
 * Mirrors the values of selected remote config keys into a local SharedPreferences file.
 */
object SpeedUpConfig {

    private val configKeys = listOf("http2_protocol_config")

    private val preferences: SpeedUpPreferences

    init {
        registerListeners()
        // Runs after registerListeners(), so preferences is only assigned once listeners exist; a
        // callback arriving before then would see it unset.
        val sharedPreferences = z.a().getSharedPreferences("singo_speed_up_config", Context.MODE_PRIVATE)
        preferences = SpeedUpPreferences(sharedPreferences)
    }

    private fun registerListeners() {
        configKeys.forEach {
            AppConfig.d.a(it, SpeedUpListener(it))
        }
    }

    /**
     * Writes each pushed config value under its own key, so the local file mirrors the latest
     * remote value.
     */
    private class SpeedUpListener(private val key: String) : ae1 {
        override fun a(valuse: String) {
            preferences.b(key, valuse)
        }

    }

    private class SpeedUpPreferences(p: SharedPreferences) : ri1(p) {
        override fun b(key: String, value: String) {
            super.b(key, value)
            // The value is still stored when long; over 256 characters only adds a warning.
            if (value.length > 256) {
                tv.athena.klog.api.a.a("AppConfigSpeedUpHelper", "Not Suggest put Too Length Key-Value, " +
                        "may be slowed to read Config! Key: $key")
            }
        }
    }
}
