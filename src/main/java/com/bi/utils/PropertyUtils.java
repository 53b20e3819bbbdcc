/*
 * Copies every entry into a new Property with putString, keeping keys and values as given; an
 * empty map gives an empty Property.
 */
package com.bi.utils;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

/**
 * Turns a map of report fields into the Property that Hiido events carry, one string entry per key.
 */
public final class PropertyUtils {

    private PropertyUtils() {
    }

    public static Property toProperty(Map<String, String> map) {
        Property property = new Property();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            property.putString(entry.getKey(), entry.getValue());
        }
        return property;
    }
}
