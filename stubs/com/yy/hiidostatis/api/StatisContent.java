package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the key/value content of one statistics report, kept in insertion order.
 * It records nothing remote.
 */
public class StatisContent {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        values.put(key, value == null ? "" : value);
    }

    public synchronized void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public synchronized void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    /**
     * Copies every value of content into this one. With cover false, keys already here keep their
     * value.
     */
    public void putContent(StatisContent content, boolean cover) {
        if (content == null || content == this) {
            return;
        }
        Map<String, String> other;
        synchronized (content) {
            other = new LinkedHashMap<>(content.values);
        }
        synchronized (this) {
            for (Map.Entry<String, String> e : other.entrySet()) {
                if (cover || !values.containsKey(e.getKey())) {
                    values.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public synchronized StatisContent copy() {
        StatisContent c = new StatisContent();
        c.values.putAll(values);
        return c;
    }

    /** The content as key=value pairs joined with '&'. */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
