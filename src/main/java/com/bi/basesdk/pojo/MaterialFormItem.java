/*
 * Kept, serializable form-field description with layout, color, length and page values, an
 * optional FaceBlendInfo and a list of SelectChose choices.
 */
package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialFormItem implements Serializable{
    public String id;
    public String type;
    public String label;
    public int tilt;
    public int length;
    public String position;
    public String bgcolor;
    public String color;
    public String printhit;
    public String ratio;
    public String templateimg;
    public int page;
    public FaceBlendInfo face_info;
    public List<SelectChose> chose;
}
