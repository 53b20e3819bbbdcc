/*
 * Stand-in for the effect server of the video editor and the record screen, which can't be had
 * here (reached through the app's host setting: EffectDataRepository's host and the entrance list
 * in assets/video_edit_entrances.json, both sent to StubServer by the HTTP proxy setting).
 * Answers the lists that EffectApi asks for -- filter/common, magic/effect, magic/graffiti,
 * magic/text, decal/common, expression/common -- as {code:0,message,data:[{id,name,
 * groupExpandJson,icons:[{id,name,thumb,url,md5,expandJson}]}]} (expression/common names its
 * items "emoticons", as GameData reads them), and serves each item's zip at GET
 * /effect/ID.zip: a zip built here holding the item's .ofeffect file and its uiinfo.conf, whose
 * md5 is the one in the list. Thumbs are the server's placeholder pictures (/img/).
 */
package com.duowan.bi.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class EffectServer {

    /** route -> {category id, category name, groupExpandJson, item names...}. */
    private static final Object[][] ROUTES = {
            {"filter/common", 10, "Filter", "{}", "Warm", "Cool", "Mono"},
            {"magic/effect", 20, "Effect", "{\"type\":\"Graffiti\"}", "Shake", "Glitch"},
            {"magic/graffiti", 30, "Brush", "{\"type\":\"Graffiti\"}", "Hearts", "Stars"},
            {"magic/text", 40, "Text", "{\"type\":\"Stickers\"}", "Bubble", "Neon"},
            {"decal/common", 50, "Sticker", "{\"type\":\"Stickers\"}", "Cat", "Sun", "Cloud"},
            {"expression/common", 60, "Face", "{\"type\":\"Effect\"}", "Mask", "Ears"},
    };

    private final String baseUrl;
    private final Gson gson = new Gson();
    /** item id -> its zip, built once. */
    private final Map<Integer, byte[]> zips = new LinkedHashMap<>();

    EffectServer(String baseUrl) {
        this.baseUrl = baseUrl;
        for (Object[] route : ROUTES) {
            for (int i = 4; i < route.length; i++) {
                int id = (Integer) route[1] * 10 + i - 3;
                zips.put(id, zip(id, (String) route[i]));
            }
        }
    }

    /** The list of a route, or null when the path is none of the effect server's. */
    String handle(String path) {
        for (Object[] route : ROUTES) {
            if (route[0].equals(path)) {
                return list(route);
            }
        }
        return null;
    }

    /** The zip of GET effect/ID.zip, or null for an unknown file. */
    byte[] zipFile(String file) {
        if (!file.endsWith(".zip")) {
            return null;
        }
        try {
            return zips.get(Integer.parseInt(file.substring(0, file.length() - 4)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String list(Object[] route) {
        boolean expression = "expression/common".equals(route[0]);
        JsonArray icons = new JsonArray();
        for (int i = 4; i < route.length; i++) {
            int id = (Integer) route[1] * 10 + i - 3;
            JsonObject icon = new JsonObject();
            icon.addProperty("id", id);
            icon.addProperty("name", (String) route[i]);
            icon.addProperty("thumb", baseUrl + "/img/effect_" + id + ".png");
            icon.addProperty("url", baseUrl + "/effect/" + id + ".zip");
            icon.addProperty("md5", md5(zips.get(id)));
            icon.addProperty("expandJson", "{}");
            icons.add(icon);
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", (Integer) route[1]);
        category.addProperty("name", (String) route[2]);
        category.addProperty("thumb", baseUrl + "/img/effect_cat_" + route[1] + ".png");
        category.addProperty("groupExpandJson", (String) route[3]);
        category.add(expression ? "emoticons" : "icons", icons);
        JsonArray data = new JsonArray();
        data.add(category);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.add("data", data);
        return gson.toJson(answer);
    }

    /** An effect package: NAME/NAME.ofeffect and NAME/uiinfo.conf. */
    private static byte[] zip(int id, String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/" + name + ".ofeffect"));
            zip.write(("{\"id\":" + id + ",\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(name + "/uiinfo.conf"));
            zip.write("{}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
