/*
 * Holds one selectable option of a form (image, text, length, attached zip, face info and value).
 */
package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SelectChose implements Serializable {
    public String img;
    public String text;
    public int length;
    public String attach_zip;
    public FaceBlendInfo face_info;
    public String value;
}
