/*
 * Holds encoder settings mapped from JSON through Gson: three CRF values and three maximum
 * soft-encode bitrates. When a JSON key is missing, Gson keeps the field's default, which is 18
 * for each CRF and 2500 for each bitrate.
 */
package com.bi.minivideo.expose;

import com.google.gson.annotations.SerializedName;

/**
 * 转码配置
 */
public class EncodeConfig {

    @SerializedName("crfCommon")
    public int crfCommon = 18;

    @SerializedName("crfForHighH264")
    public int crfForHighH264 = 18;

    @SerializedName("crfForLocal")
    public int crfForLocal = 18;

    /** 软压时，常规设置使用的最大码率 */
    @SerializedName("softEncBitRateCommon")
    public int softEncBitRateCommon = 2500;

    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRateForHighH264 = 2500;

    /** 软压时，本地发布设置使用的最大码率 */
    @SerializedName("softEncBitRateForLocal")
    public int softEncBitRateForLocal = 2500;
}
