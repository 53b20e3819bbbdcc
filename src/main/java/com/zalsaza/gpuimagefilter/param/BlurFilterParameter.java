/*
 * Holds a blur effect path and ratio on top of the base filter parameters; assign copies both
 * after the base fields, while JSON marshalling and unmarshalling go through the base class alone.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * info: 模糊 filter param
 * </pre>
 */
public class BlurFilterParameter extends BaseFilterParameter {
    public String mEffectPath = null;
    public float mRatio = 0f;

    @Override
    public void assign(BaseFilterParameter srcObj) {
        super.assign(srcObj);
        // srcObj must be a BlurFilterParameter, or this cast throws ClassCastException.
        BlurFilterParameter params = (BlurFilterParameter)srcObj;
        this.mEffectPath = params.mEffectPath;
        this.mRatio = params.mRatio;
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
    }
}
