/*
 * Holds an effect path and a list of videos, each with a path and a start time. The list arrives
 * as a JSON array string, either from a config entry or from a stored JSON object, and Gson parses
 * it into VideoInfo items. The raw string is kept too, so marshall can write it back unchanged.
 * Each method handles BaseFilterParameter fields first.
 */
package com.zalsaza.gpuimagefilter.param;

import com.bytedance.bdtracker.Logger;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频合成
 *
 */
public class MergedVideoFilterParameter extends BaseFilterParameter{

    /**
     * Field names must match the keys in the JSON string, since Gson maps them by name.
     */
    public static class VideoInfo {
        public String videoPath;
        public long startTime ;
    }

    public String mEffectPath = null;
    private String mVideoInfoJson;
    public List<VideoInfo> mVideoInfoList;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);
        MergedVideoFilterParameter p = (MergedVideoFilterParameter)param;
        mEffectPath = p.mEffectPath;
        mVideoInfoJson = p.mVideoInfoJson;
        // Shares the same list object with param rather than copying it.
        mVideoInfoList = p.mVideoInfoList;
    }

    @Override
    public void marshall(JSONObject obj) {
        try {
            super.marshall(obj);
            obj.put("key_mergedvideo_effectpath", mEffectPath);
            if (mVideoInfoJson != null) {
                obj.put("key_decodedvideo_info", mVideoInfoJson);
            }
        } catch (Exception e) {
            Logger.logError(this, "[exception] PressedMergedVideoFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        mEffectPath = obj.isNull("key_mergedvideo_effectpath") ? null : obj.getString("key_mergedvideo_effectpath");
        // When the key is absent, the string and the list keep their earlier values.
        if (!obj.isNull("key_decodedvideo_info")) {
            mVideoInfoJson = obj.getString("key_decodedvideo_info");
            Gson gson = new Gson();
            mVideoInfoList = gson.fromJson(mVideoInfoJson,new TypeToken<List<VideoInfo>>(){}.getType());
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
                // The list is rebuilt from this string at once, so the two stay in step.
                mVideoInfoJson = (String)prop.getValue();
                Gson gson = new Gson();
                mVideoInfoList = gson.fromJson(mVideoInfoJson,new TypeToken<List<VideoInfo>>(){}.getType());
                break;
            default:
                break;
        }
    }
}
