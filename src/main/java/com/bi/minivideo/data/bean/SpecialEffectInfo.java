/*
 * Describes one effect placed on a draft: its time span, effect id, colour, start and end points,
 * alpha and sticker id. Gson keys follow the annotations, and the unannotated fields keep their
 * own names.
 */
package com.bi.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class SpecialEffectInfo implements Serializable {
    public long startTime;

    public long endTime;

    @SerializedName("color")
    public String color;

    @SerializedName("effectId")
    public int effectId;

    @SerializedName("startX")
    public int startX;

    @SerializedName("startY")
    public int startY;

    @SerializedName("endX")
    public int endX;

    @SerializedName("endY")
    public int endY;

    @SerializedName("alpha")
    public int alpha;//0-255

    @SerializedName("imgId")
    public String imgId;//贴纸的id

    public String effectConfigPath;
}
