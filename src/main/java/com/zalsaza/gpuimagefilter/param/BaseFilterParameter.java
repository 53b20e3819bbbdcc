/*
 * Holds the state shared by all filter parameters and three ways to fill it: assign copies another
 * parameter, marshall and unmarshall convert to and from a flat JSONObject, and updateWithConf
 * applies one config entry. The op-type bitmask records what a change touched; updateWithConf ORs
 * in each entry's key, so a config map with keys 1 and 2 yields 3.
 */
package com.zalsaza.gpuimagefilter.param;

import com.elbedex.ElbeDex;
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parameter set of a filter: its time span, visibility and the op-type bits that tell the
 * filter which parts changed. updateWithConf takes one (key, value) of a config map, the key
 * being the op bit it sets: 2 UI config, 8 detection data, 16 message callback.
 */
public class BaseFilterParameter {

    /** Face detection result handed to face effects: the frame data (frameData) and the face count (faceCount). */
    public static class DataDetectionPointInfo {
        public ElbeDex.OF_FrameData frameData;
        public int faceCount;
    }

    /** A message for the effect, sent when playback reaches ptsMs. */
    public static class FilterMessage {
        public long ptsMs;
        public HashMap<String, String> params = new HashMap<>();
    }

    /**
     * Starts at -1; unmarshall keeps the current value when the key is absent, as it does for the
     * op type and both pts fields.
     */
    public int mParameterID = -1;
    public int mOPType = 0;
    public long mStartPtsMs = -1;
    public long mEndPtsMs = -1;
    public boolean mVisible = true;
    public Object mFilterMessageCallbackRef = null;
    public DataDetectionPointInfo mDataDetectionPointInfo = null;
    public List<FilterMessage> mFilterMessages = new ArrayList<>();
    public Map<String, Object> mUIConf = new HashMap<>();

    public void assign(BaseFilterParameter srcObj) {
        mParameterID = srcObj.mParameterID;
        mOPType = srcObj.mOPType;
        mStartPtsMs = srcObj.mStartPtsMs;
        mEndPtsMs = srcObj.mEndPtsMs;
        mVisible = srcObj.mVisible;
        mFilterMessageCallbackRef = srcObj.mFilterMessageCallbackRef;
        mDataDetectionPointInfo = srcObj.mDataDetectionPointInfo;
        // The list and map are copied, so the new parameter can gain entries without touching the
        // source, but their elements, the detection info and the callback stay shared.
        mFilterMessages = new ArrayList<>(srcObj.mFilterMessages);
        mUIConf = new HashMap<>(srcObj.mUIConf);
    }

    public void marshall(JSONObject root) {
        try {
            root.put(FilterParamKeys.parameterIdKey, mParameterID);
            root.put(FilterParamKeys.opTypeKey, mOPType);
            root.put(FilterParamKeys.startPtsKey, mStartPtsMs);
            root.put(FilterParamKeys.endPtsKey, mEndPtsMs);
            // UI config is flattened into indexed pairs plus a count, all as strings: {"a"=1}
            // becomes length 1, key "a" at index 0 and value "1" at index 0. HashMap iteration
            // order decides the indexes.
            root.put(FilterParamKeys.uiconfLenKey, mUIConf.size());
            int i = 0;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mUIConf).entrySet()) {
                root.put(FilterParamKeys.uiconfKeyKey + i, String.valueOf(entry.getKey()));
                root.put(FilterParamKeys.uiconfValueKey + i, String.valueOf(entry.getValue()));
                i++;
            }
            JSONArray messages = new JSONArray();
            for (FilterMessage message : mFilterMessages) {
                JSONObject item = new JSONObject();
                item.put(FilterParamKeys.filterMessagePtsmsKey, message.ptsMs);
                item.put(FilterParamKeys.filterMessageKey, new JSONObject(message.params));
                messages.put(item);
            }
            // The messages array is stored under filterMessageLenKey, the same key unmarshall
            // reads it back from.
            root.put(FilterParamKeys.filterMessageLenKey, messages);
        } catch (JSONException e) {
            // A JSONException stops the writing, leaving root partly filled.
            e.printStackTrace();
        }
    }

    public void unmarshall(JSONObject object) throws JSONException {
        // opt calls with the current field as fallback let a partial JSON leave fields unchanged.
        mParameterID = object.optInt(FilterParamKeys.parameterIdKey, mParameterID);
        mOPType = object.optInt(FilterParamKeys.opTypeKey, mOPType);
        mStartPtsMs = object.optLong(FilterParamKeys.startPtsKey, mStartPtsMs);
        mEndPtsMs = object.optLong(FilterParamKeys.endPtsKey, mEndPtsMs);
        int len = object.optInt(FilterParamKeys.uiconfLenKey, 0);
        mUIConf = new HashMap<>();
        for (int i = 0; i < len; i++) {
            // getString throws when an indexed pair is missing, which aborts the rest; values come
            // back as Strings, so a marshalled true returns as "true".
            mUIConf.put(object.getString(FilterParamKeys.uiconfKeyKey + i), object.getString(FilterParamKeys.uiconfValueKey + i));
        }
        mFilterMessages = new ArrayList<>();
        JSONArray messages = object.optJSONArray(FilterParamKeys.filterMessageLenKey);
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                FilterMessage message = new FilterMessage();
                message.ptsMs = item.getLong(FilterParamKeys.filterMessagePtsmsKey);
                JSONObject params = item.getJSONObject(FilterParamKeys.filterMessageKey);
                // names() is null for an empty params object, which the loop condition covers.
                JSONArray names = params.names();
                for (int j = 0; names != null && j < names.length(); j++) {
                    message.params.put(names.getString(j), params.getString(names.getString(j)));
                }
                mFilterMessages.add(message);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void updateWithConf(Map.Entry<Integer, Object> parms) {
        int key = parms.getKey();
        // The key is ORed in before the switch, so keys with no case here, such as 1 handled by
        // EffectFilterParameter or 0x100, still set their bit.
        mOPType |= key;
        switch (key) {
            case 2:
                // The caller's map is kept, not copied, so the caller's later changes show
                // through; a value that is not a Map throws ClassCastException here.
                mUIConf = (Map<String, Object>) parms.getValue();
                break;
            case 8:
                // Key 8 also carries plain maps of face settings; only a detection result is kept.
                if (parms.getValue() instanceof DataDetectionPointInfo) {
                    mDataDetectionPointInfo = (DataDetectionPointInfo) parms.getValue();
                }
                break;
            case 16:
                mFilterMessageCallbackRef = parms.getValue();
                break;
            default:
                break;
        }
    }
}
