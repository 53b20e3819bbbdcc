/*
 * Keeps a single process-wide map from string keys to any objects, shared by every caller through
 * static put, get and remove.
 */
package com.duowan.bi.utils;

import java.util.HashMap;

public class ObjectStore {

    public static HashMap<String, Object> values = new HashMap<String, Object>();

    public static void put(String key, Object value) {
        values.put(key, value);
    }

    public static void remove(String key) {
        values.remove(key);
    }

    public static Object get(String key) {
        return values.get(key);
    }

}
