/*
 * Reads the legacy recording beauty, thin-face and big-eye intensities, plus the recording and
 * edit filter names, from CommonPref. It returns them together in one read-only holder.
 */
package com.bi.minivideo.main.camera

import com.yy.mobile.util.pref.CommonPref

/**
 * 读取旧版录制的美颜与滤镜设置
 */
object CameraSettingsLoader {
    fun loadLegacySettings(): LegacyRecordSettings {
        // An unset intensity comes back as -1f, so it is not confused with a stored 0.
        val beautyIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BEAUTY_INTENSITY", -1f)
        val thinFaceIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_THIN_FACE_INTENSITY", -1f)
        val bigEyeIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BIG_EYE_INTENSITY", -1f)
        val beautyFilterName = CommonPref.instance().getString("LEGACY_RECORD_FILTER_NAME", "")
        // This key feeds editFilterName, and the recording key above feeds recordFilterName; both
        // fall back to an empty string.
        val compoundBeautyFilterName = CommonPref.instance().getString("LEGACY_EIDT_FILTER_NAME", "")
        return LegacyRecordSettings(
                beautyIntensity = beautyIntensity,
                thinFaceIntensity = thinFaceIntensity,
                bigEyeIntensity = bigEyeIntensity,
                recordFilterName = beautyFilterName,
                editFilterName = compoundBeautyFilterName
        )
    }

    class LegacyRecordSettings(
            val beautyIntensity: Float,
            val thinFaceIntensity: Float,
            val bigEyeIntensity: Float,
            val recordFilterName: String,
            val editFilterName: String
    )
}
