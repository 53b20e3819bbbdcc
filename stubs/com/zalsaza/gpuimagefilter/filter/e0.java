/*
 * Stand-in for the filter SDK's filter session of a player (minified name e0), which can't be had
 * here (a renderer SDK). It renders nothing: it keeps the added filters and their parameters, and
 * d() describes them as a config string.
 */
package com.zalsaza.gpuimagefilter.filter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private static final Pattern FILTER = Pattern.compile(
            "\\{\"id\":(\\d+),\"type\":(-?\\d+),\"params\":\"\\{(.*?)\\}\"\\}");

    /** Replaces the filters with those described by a config string that d() wrote. */
    public synchronized void b(String config) {
        filters.clear();
        types.clear();
        if (config == null) {
            return;
        }
        Matcher matcher = FILTER.matcher(config);
        while (matcher.find()) {
            int id = Integer.parseInt(matcher.group(1));
            Map<Integer, Object> params = new LinkedHashMap<>();
            for (String pair : matcher.group(3).split(", ")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        params.put(Integer.parseInt(pair.substring(0, eq)), pair.substring(eq + 1));
                    } catch (NumberFormatException ignored) {
                        // not a parameter written by d()
                    }
                }
            }
            filters.put(id, params);
            types.put(id, Integer.parseInt(matcher.group(2)));
            nextId = Math.max(nextId, id + 1);
        }
    }
}
