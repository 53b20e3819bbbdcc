/*
 * Wraps one default-configured Gson instance that every caller shares for writing and parsing
 * JSON.
 */
package com.bi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning objects into JSON and back.
 */
public final class GsonUtil {

    /**
     * Gson is safe to share across threads, so this one instance serves every caller.
     */
    public static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Passing the token's Type keeps generic arguments, such as those in new
     * TypeToken<List<String>>(){}, that a Class cannot carry.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        return gson.fromJson(json, token.getType());
    }
}
