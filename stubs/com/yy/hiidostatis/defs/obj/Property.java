package com.yy.hiidostatis.defs.obj;

import java.io.Serializable;
import java.util.LinkedHashMap;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here. It keeps
 * values in memory and reports nothing to any server.
 */
public class Property implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, PropertyPair> params = new LinkedHashMap<>();

    public void putString(String key, String value) {
        params.put(key, new PropertyPair(key, value));
    }

    public void putDouble(String key, double value) {
        params.put(key, new PropertyPair(key, value));
    }

    public boolean removeProperty(String key) {
        return params.remove(key) != null;
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public int size() {
        return params.size();
    }

    public void clear() {
        params.clear();
    }

    public synchronized Property copy() {
        Property property = new Property();
        property.params.putAll(params);
        return property;
    }

    /** The pairs joined with ",", or null when there are none. */
    public String getConnectedPropertys() {
        if (params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (PropertyPair pair : params.values()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(pair.getConnectedPair());
        }
        return sb.toString();
    }
}
