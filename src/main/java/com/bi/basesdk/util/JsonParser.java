/*
 * Thin static facade over GsonUtil and the mobile util JsonParser, plus an in-place null filter
 * for lists about to be written as JSON.
 */
package com.bi.basesdk.util;

import com.bi.utils.GsonUtil;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * JSON to and from objects (GsonUtil's shared Gson); JSON arrays to typed lists.
 */
public final class JsonParser {

    private JsonParser() {
    }

    public static String toJson(Object object) {
        return GsonUtil.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtil.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtil.fromJson(json, type);
    }

    /** A JSON array text to a list of clazz; an empty text gives an empty list. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // Fully qualified because this class has the same simple name.
        return com.yy.mobile.util.json.JsonParser.parseJsonList(json, clazz);
    }

    /** A JSON array element to a list of clazz; null or JSON null gives an empty list. */
    public static <T> List<T> parseJsonList(JsonElement element, Class<T> clazz) {
        return com.yy.mobile.util.json.JsonParser.parseJsonList(element, clazz);
    }

    /** Readies a list for writing as JSON: drops its null entries. */
    public static void preprocess(List<?> list) {
        // A null list is ignored rather than rejected.
        if (list == null) {
            return;
        }
        // The iterator's remove avoids the ConcurrentModificationException that a for-each removal
        // would throw; a list that cannot change throws UnsupportedOperationException when it
        // holds a null.
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
    }
}
