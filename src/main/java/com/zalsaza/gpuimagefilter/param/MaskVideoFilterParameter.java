/*
 * Holds an effect path, a seek time offset and a MaskVideoFilter prepared callback, and carries
 * them between instances, JSON objects and integer-keyed config entries. Each of assign, marshall,
 * unmarshall and updateWithConf calls the BaseFilterParameter version first, so base fields travel
 * with the ones added here.
 */
package com.zalsaza.gpuimagefilter.param;

import com.bytedance.bdtracker.Logger;
import com.zalsaza.gpuimagefilter.filter.MaskVideoFilter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频贴纸
 *
 */
public class MaskVideoFilterParameter extends BaseFilterParameter {
    /**
     * 贴纸配置文件路径.
     */
    public String mEffectPath = null;
    public int mSeekTimeOffset = 0;
    /**
     * Copied by assign but never written to or read from JSON, so it survives only in-memory
     * copies.
     */
    public MaskVideoFilter.PreparedCallback mCallBack = null;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // The cast throws ClassCastException if param is another parameter type.
        MaskVideoFilterParameter p = (MaskVideoFilterParameter)param;
        mEffectPath = p.mEffectPath;
        mSeekTimeOffset = p.mSeekTimeOffset;
        mCallBack = p.mCallBack;
    }

    @Override
    public void marshall(JSONObject obj) {
        // Any failure is logged and swallowed, so the caller may get a partly filled object.
        try {
            super.marshall(obj);
            obj.put("key_maskvideo_effectpath", mEffectPath);
            obj.put("key_seekTimeOffset", mSeekTimeOffset);
        } catch (Exception e) {
            Logger.logError(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        // A null effect path is not written by marshall, so a missing key reads back as null.
        mEffectPath = obj.isNull("key_maskvideo_effectpath") ? null : obj.getString("key_maskvideo_effectpath");
        if (obj.has("key_seekTimeOffset")) {
            mSeekTimeOffset = obj.getInt("key_seekTimeOffset");
        } else {
            //DEFAULT ERROR SEEK TIME OFFSET
            mSeekTimeOffset = 0;
        }
    }

    @Override
    public void updateWithConf(Map.Entry<Integer,Object> prop) {
        super.updateWithConf(prop);
        int key = prop.getKey();
        switch (key) {
            case 1:
                mEffectPath = (String)prop.getValue();
                break;

            case 64:
                // Unboxing requires an Integer value; a null or any other type throws.
                mSeekTimeOffset = (Integer)prop.getValue();
                break;
            default:
                break;
        }
    }
}
