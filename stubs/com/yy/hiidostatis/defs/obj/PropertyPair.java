package com.yy.hiidostatis.defs.obj;

import java.io.Serializable;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here. It keeps
 * values in memory and reports nothing to any server.
 */
public class PropertyPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String value;

    public PropertyPair(String key, double value) {
        this(key, String.valueOf(value));
    }

    public PropertyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /** "key:value". */
    public String getConnectedPair() {
        return key + ":" + (value == null ? "" : value);
    }
}
