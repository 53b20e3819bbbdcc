/*
 * Holds the video output settings Gson reads from the JSON keys type, bps and duration.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoOutputBean implements Serializable {

    @SerializedName("type")
    public String type;
    @SerializedName("bps")
    public int bps;
    @SerializedName("duration")
    public int duration;
}
