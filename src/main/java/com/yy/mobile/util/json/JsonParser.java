package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers on one shared Gson: objects to JSON, and JSON arrays to typed lists.
 */
public final class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Parses a JSON array text into a list of clazz; an empty text gives an empty list. */
    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return parseJsonList(com.google.gson.JsonParser.parseString(json), clazz);
    }

    /** Turns a JSON array element into a list of clazz; null or JSON null gives an empty list. */
    public static <T> List<T> parseJsonList(JsonElement element, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return list;
        }
        if (!element.isJsonArray()) {
            throw new JsonParseException("not a JSON array: " + element);
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            list.add(GSON.fromJson(item, clazz));
        }
        return list;
    }
}
