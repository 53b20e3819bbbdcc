/*
 * Carries the settings for a decoded-video filter: an effect path, a video timeline given as JSON
 * and parsed by Gson into VideoInfo entries, and a pending seek time. Values arrive either through
 * updateWithConf, keyed by integer codes, or from a JSON object through unmarshall, and marshall
 * writes the effect path and raw timeline JSON back out. Wherever the timeline is set, the raw
 * string and the parsed list are set together, so both describe the same timeline.
 */
package com.zalsaza.gpuimagefilter.param;

import com.bytedance.bdtracker.Logger;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodedVideoFilterParameter extends BaseFilterParameter {
    private String mVideoInfoJson;
    public String mEffectPath = null;

    // 视频时间线
    public List<VideoInfo> mVideoInfoList;
    public boolean mIsSeek = false;
    public long mSeekToTime = 0L;

    @Override
    public void assign(BaseFilterParameter srcObj) {
        super.assign(srcObj);
        DecodedVideoFilterParameter params = (DecodedVideoFilterParameter) srcObj;
        this.mVideoInfoJson = params.mVideoInfoJson;
        this.mEffectPath = params.mEffectPath;
        // The list reference is shared, so both parameter objects see the same timeline entries
        // afterwards.
        this.mVideoInfoList = params.mVideoInfoList;
        this.mIsSeek = params.mIsSeek;
        this.mSeekToTime = params.mSeekToTime;
    }

    @Override
    public void marshall(JSONObject root) {
        try {
            super.marshall(root);
            root.put("key_decodedvideo_effectpath", mEffectPath);
            // The info key is written only when a timeline exists, so unmarshall then leaves the
            // list as it was.
            if (null != mVideoInfoJson) {
                root.put("key_decodedvideo_info", mVideoInfoJson);
            }
        } catch (Exception ex) {
            // Failures are logged rather than thrown, so root may hold only the keys written
            // before the error.
            Logger.error(this, "[exception] PressedDecodedVideoFilterParameter.marshall: " + ex.toString());

            ex.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        // A null effect path is not written by marshall, so a missing key reads back as null.
        mEffectPath = object.isNull("key_decodedvideo_effectpath") ? null : object.getString("key_decodedvideo_effectpath");
        if (!object.isNull("key_decodedvideo_info")) {
            mVideoInfoJson = object.getString("key_decodedvideo_info");
            Gson gson = new Gson();
            mVideoInfoList = gson.fromJson(mVideoInfoJson, new TypeToken<List<VideoInfo>>() {
            }.getType());
        }
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> parms) {
        super.updateWithConf(parms);
        // Key 1 sets the effect path, 64 replaces the timeline JSON and its parsed list, and 32
        // requests a seek; other keys change only what the base class handles.
        switch (parms.getKey()) {
            case 1:
                mEffectPath = (String) parms.getValue();
                break;
            case 64:
                mVideoInfoJson = (String) parms.getValue();
                Gson gson = new Gson();
                mVideoInfoList = gson.fromJson(mVideoInfoJson, new TypeToken<List<VideoInfo>>() {
                }.getType());
                break;
            case 32:
                mIsSeek = true;
                // The value must be a boxed Long; an Integer throws ClassCastException and null
                // throws NullPointerException on unboxing.
                mSeekToTime = (Long) parms.getValue();
                break;
            default:
                break;
        }
    }

    /**
     * Gson fills these fields from JSON members named videoPath and startTime.
     */
    public static class VideoInfo {
        public String videoPath;
        public long startTime;
    }
}
