/*
 * Gson-mapped settings for one custom material element, whose type is text or img according to the
 * TYPE constants. It is Serializable, so it can pass through Java serialization.
 */
package com.duowan.bi.tool.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomMaterialInfo implements Serializable {
    public static String TYPE_TEXT = "text";
    public static String TYPE_IMG = "img";
    @SerializedName("bgcolor")
    public String bgcolor;
    @SerializedName("color")
    public String color;
    @SerializedName("font_name")
    public String font_name;
    @SerializedName("type")
    public String type;// text/img
    @SerializedName("position")
    public String position;
    @SerializedName("tilt")
    public int tilt;

    public CustomMaterialInfo() {

    }

    /**
     * Sets only type, position and tilt; bgcolor, color and font_name stay null.
     */
    public CustomMaterialInfo(String type, String position, int tilt) {
        this.type = type;
        this.position = position;
        this.tilt = tilt;
    }
}
