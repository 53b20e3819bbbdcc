/*
 * Holds a segment start time in milliseconds and a video path, carried between instances, JSON
 * objects and integer-keyed config entries. Each method handles BaseFilterParameter fields first;
 * unmarshall needs the start key present, while the path is optional.
 */
package com.zalsaza.gpuimagefilter.param;

import com.bytedance.bdtracker.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatSegmentFilterParameter extends BaseFilterParameter{
    public long mStartPtsMs;
    public String mVideoPath;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        // Throws ClassCastException if param is another parameter type.
        RepeatSegmentFilterParameter p = (RepeatSegmentFilterParameter)param;
        mStartPtsMs = p.mStartPtsMs;
        mVideoPath = p.mVideoPath;
    }

    @Override
    public void marshall(JSONObject obj) {
        // Errors are logged and swallowed; a null path leaves its key out, which unmarshall reads
        // back as null.
        try {
            super.marshall(obj);
            obj.put("key_SegmentStartPts", mStartPtsMs);
            obj.put("key_SegmentVideoPath", mVideoPath);
        } catch (Exception e) {
            Logger.logError(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        // The start pts key is required; a missing one throws JSONException after the base fields
        // were already read. The video path key is absent when no path was set.
        mStartPtsMs = obj.getLong("key_SegmentStartPts");
        mVideoPath = obj.has("key_SegmentVideoPath") ? obj.getString("key_SegmentVideoPath") : null;
    }

    @Override
    public void updateWithConf(Map.Entry<Integer,Object> prop) {
        super.updateWithConf(prop);
        int key = prop.getKey();
        switch(key) {
            case 32:
                // The value must be an Integer, widened to long here; a Long or a null throws.
                mStartPtsMs = (Integer)prop.getValue();
                break;

            case 128:
                mVideoPath = (String)prop.getValue();
                break;
        }
    }
}
