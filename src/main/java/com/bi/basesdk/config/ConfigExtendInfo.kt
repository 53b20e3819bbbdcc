/*
 * Holds language, mcc_mnc and country strings; @Keep keeps the class from being shrunk away.
 */
package com.bi.basesdk.config

import androidx.annotation.Keep

@Keep
data class ConfigExtendInfo(
        val language: String,
        val mcc_mnc: String,
        val country: String
)
