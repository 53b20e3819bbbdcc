/*
 * Adds the effect path to each of the base parameter's channels: assign copies it, marshall and
 * unmarshall write and read it under "key_effect_path", and config key 1 sets it after the base
 * has ORed bit 1 into mOPType.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Parameter of an OrangeFilter effect filter: the effect file's path (config key 1), besides the
 * UI config, detection data and messages of the base parameter.
 */
public class EffectFilterParameter extends BaseFilterParameter {
    public String mEffectPath = null;

    @Override
    public void assign(BaseFilterParameter srcObj) {
        super.assign(srcObj);
        // A source that is not an effect parameter leaves mEffectPath as it was.
        if (srcObj instanceof EffectFilterParameter) {
            this.mEffectPath = ((EffectFilterParameter) srcObj).mEffectPath;
        }
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
        try {
            root.put("key_effect_path", mEffectPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        // A missing key gives null, which EffectFilter2 treats as no effect.
        mEffectPath = object.optString("key_effect_path", null);
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> parms) {
        super.updateWithConf(parms);
        if (parms.getKey() == 1) {
            // Key 1 must hold a String here; subclasses that accept other types handle it before
            // calling up.
            mEffectPath = (String) parms.getValue();
        }
    }
}
