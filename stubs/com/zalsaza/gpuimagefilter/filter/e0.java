/*
 * Stand-in for the filter SDK's filter session of a player (minified name e0), which can't be had
 * here (a renderer SDK). It renders nothing: it keeps the added filters and their parameters, and
 * d() describes them as a config string.
 */
package com.zalsaza.gpuimagefilter.filter;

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

    /** The filters with their types and parameters, as text. */
    public synchronized String d() {
        StringBuilder builder = new StringBuilder("[");
        for (Map.Entry<Integer, Map<Integer, Object>> entry : filters.entrySet()) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append("{\"id\":").append(entry.getKey())
                    .append(",\"type\":").append(types.get(entry.getKey()))
                    .append(",\"params\":\"").append(entry.getValue()).append("\"}");
        }
        return builder.append(']').toString();
    }
}
