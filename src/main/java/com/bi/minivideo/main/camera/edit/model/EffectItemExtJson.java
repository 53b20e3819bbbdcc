/*
 * Holds values parsed from an effect item's JSON extension text, an alpha value and a
 * dependOnDevice flag, built by parseExtenJson.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.bi.utils.GsonUtil;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class EffectItemExtJson {

    /**
     * Marks an alpha that the JSON did not supply, since a field left out of the JSON keeps its
     * initialiser value.
     */
    public static final float INVALID_VALUE_F = -1.0f;

    private float alpha = INVALID_VALUE_F;
    public int dependOnDevice = 0;

    public static EffectItemExtJson parseExtenJson(String jsonString) {
        // Null or empty input returns null instead of a default object, so callers must check the
        // result.
        if (!TextUtils.isEmpty(jsonString)) {
            return GsonUtil.fromJson(jsonString, EffectItemExtJson.class);
        }
        return null;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
