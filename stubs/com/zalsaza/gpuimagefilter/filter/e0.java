/*
 * Stand-in for the filter SDK's filter session of a player (minified name e0), which can't be had
 * here (a renderer SDK). It renders nothing: it keeps the added filters and their parameters, d()
 * describes them as a config string (JSON) and b(String) reads one back.
 */
package com.zalsaza.gpuimagefilter.filter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class e0 {

    private int nextId = 1;
    private final Map<Integer, Map<Integer, Object>> filters = new LinkedHashMap<>();
    private final Map<Integer, Integer> types = new LinkedHashMap<>();

    /** Adds a filter of the given type to the group; returns its id. */
    public synchronized int a(int type, String groupId) {
        int id = nextId++;
        filters.put(id, new LinkedHashMap<Integer, Object>());
        types.put(id, type);
        return id;
    }

    /** Removes the filter with this id. */
    public synchronized void a(int filterId) {
        filters.remove(filterId);
        types.remove(filterId);
    }

    /** Sets parameters of a filter; unknown ids are ignored. */
    public synchronized void b(int filterId, Map<Integer, Object> params) {
        Map<Integer, Object> current = filters.get(filterId);
        if (current != null && params != null) {
            current.putAll(params);
        }
    }

    /**
     * The filters with their types and parameters, as JSON: each parameter's value (text, number,
     * flag, array, map); an object that is none of these (a callback manager) is not written.
     */
    public synchronized String d() {
        JSONArray config = new JSONArray();
        try {
            for (Map.Entry<Integer, Map<Integer, Object>> entry : filters.entrySet()) {
                JSONObject params = new JSONObject();
                for (Map.Entry<Integer, Object> param : entry.getValue().entrySet()) {
                    Object value = JSONObject.wrap(param.getValue());
                    if (value != null) {
                        params.put(String.valueOf(param.getKey()), value);
                    }
                }
                config.put(new JSONObject().put("id", entry.getKey())
                        .put("type", types.get(entry.getKey())).put("params", params));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return config.toString();
    }

    /** Replaces the filters with those described by a config string that d() wrote. */
    public synchronized void b(String config) {
        filters.clear();
        types.clear();
        if (config == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject filter = array.getJSONObject(i);
                int id = filter.getInt("id");
                Map<Integer, Object> params = new LinkedHashMap<>();
                JSONObject values = filter.getJSONObject("params");
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(Integer.parseInt(key), read(values.get(key)));
                }
                filters.put(id, params);
                types.put(id, filter.getInt("type"));
                nextId = Math.max(nextId, id + 1);
            }
        } catch (JSONException | NumberFormatException e) {
            // not a config written by d(): no filters
            filters.clear();
            types.clear();
        }
    }

    /** A value as d() had it: arrays as String[], maps by their keys, JSON null as null. */
    private static Object read(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            String[] items = new String[array.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = array.isNull(i) ? null : array.getString(i);
            }
            return items;
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, read(((JSONObject) value).get(key)));
            }
            return map;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
