/*
 * Holds one filter's identity and parameters and converts it to and from JSON using the
 * FilterParamKeys names. ParamUtil.newParameter creates the parameter object that matches
 * filterType. marshall writes the id, type, group, order and a settings array; unmarshall reads
 * them back, and duplicate copies through the same factory.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.ParamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One filter of a session: its type, group ("-1" when ungrouped), sort order, ids and its
 * parameters keyed by parameter id.
 */
public class FilterParam {
    public int filterType;
    public String groupId;
    public int order;
    /**
     * Stays IdGenerator.INVALID_ID until a caller or unmarshall sets an id.
     */
    public int filterId = IdGenerator.INVALID_ID;
    public int sessionId;
    /**
     * Being a TreeMap, it yields parameters in ascending parameter id, which fixes the order of
     * getParameters and of the saved settings array.
     */
    public TreeMap<Integer, BaseFilterParameter> filterParams = new TreeMap<>();

    public FilterParam(int filterType, String groupId) {
        this.filterType = filterType;
        this.groupId = groupId;
    }

    public List<BaseFilterParameter> getParameters() {
        return new ArrayList<>(filterParams.values());
    }

    /** A copy with copies of the parameters, so the copy can be handed out while the cache changes. */
    public FilterParam duplicate() {
        FilterParam copy = new FilterParam(filterType, groupId);
        copy.order = order;
        copy.filterId = filterId;
        copy.sessionId = sessionId;
        for (Map.Entry<Integer, BaseFilterParameter> entry : filterParams.entrySet()) {
            BaseFilterParameter parameter = ParamUtil.newParameter(filterType);
            if (parameter == null) {
                // When the type has no parameter class, the copy shares the original parameter
                // object instead of copying it.
                parameter = entry.getValue();
            } else {
                parameter.assign(entry.getValue());
            }
            copy.filterParams.put(entry.getKey(), parameter);
        }
        return copy;
    }

    public JSONObject marshall() throws JSONException {
        JSONObject root = new JSONObject();
        // sessionId is not written, so an unmarshalled filter has sessionId 0.
        root.put(FilterParamKeys.filterIdKey, filterId);
        root.put(FilterParamKeys.filterTypeKey, filterType);
        root.put(FilterParamKeys.filterGroupTypeKey, groupId);
        root.put(FilterParamKeys.zOrderKey, order);
        JSONArray settings = new JSONArray();
        for (BaseFilterParameter parameter : filterParams.values()) {
            JSONObject item = new JSONObject();
            parameter.marshall(item);
            settings.put(item);
        }
        root.put(FilterParamKeys.filterSettingKey, settings);
        return root;
    }

    /** Null when the type has no registered parameter class. */
    public static FilterParam unmarshall(JSONObject root) throws JSONException {
        // filterType and filterId are read with getInt and throw when missing. The group defaults
        // to "-1" and the order to 0.
        FilterParam param = new FilterParam(root.getInt(FilterParamKeys.filterTypeKey),
                root.optString(FilterParamKeys.filterGroupTypeKey, "-1"));
        param.filterId = root.getInt(FilterParamKeys.filterIdKey);
        param.order = root.optInt(FilterParamKeys.zOrderKey);
        JSONArray settings = root.optJSONArray(FilterParamKeys.filterSettingKey);
        // With an empty or missing settings array the loop never runs, so a filter of an
        // unregistered type is still returned. When several settings share a parameter id, only
        // the last one is kept.
        for (int i = 0; settings != null && i < settings.length(); i++) {
            BaseFilterParameter parameter = ParamUtil.newParameter(param.filterType);
            if (parameter == null) {
                return null;
            }
            parameter.unmarshall(settings.getJSONObject(i));
            param.filterParams.put(parameter.mParameterID, parameter);
        }
        return param;
    }
}
