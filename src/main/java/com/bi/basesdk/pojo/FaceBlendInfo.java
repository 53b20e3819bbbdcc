/*
 * Serializable face-blend data whose dataAvailable check passes only when effect and mark_pic are
 * non-empty and landmark holds at least one entry.
 */
package com.bi.basesdk.pojo;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class FaceBlendInfo implements Serializable {

    public String effect;
    public String mark_pic;
    public List<String> landmark;


    public boolean dataAvailable() {
        return !TextUtils.isEmpty(effect) && !TextUtils.isEmpty(mark_pic) && landmark != null && landmark.size() > 0;
    }
}
