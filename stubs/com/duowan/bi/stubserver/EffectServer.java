/*
 * Stand-in for the effect server of the video editor and the record screen, which can't be had
 * here (reached through the app's host setting: EffectDataRepository's host and the entrance list
 * in assets/video_edit_entrances.json, both sent to StubServer by the HTTP proxy setting).
 * Answers the lists that EffectApi asks for -- filter/common, magic/effect, magic/graffiti,
 * magic/text, decal/common, expression/common -- as {code:0,message,data:[{id,name,
 * groupExpandJson,icons:[{id,name,thumb,url,md5,expandJson}]}]} (expression/common names its
 * items "emoticons", as GameData reads them, each a plain effect prop, operationType 3, in two
 * categories), and serves each item's zip at GET
 * /effect/ID.zip: a zip built here holding the item's .ofeffect file and its uiinfo.conf, whose
 * md5 is the one in the list (a sticker's: see decalZip; a prop's has both at its root). Thumbs are the server's placeholder pictures (/img/).
 * Also the music photo album's template search, POST getMatchMaterialList (JSON body
 * {page,num,imageCount,videoCount}): the album templates whose effect mapping takes that many
 * pictures and videos, paged as {code:0,msg,data:{totalCount,totalPageCount,list}}; each
 * template's zip (GET /effect/album_ID.zip) holds its uiinfo.conf (video, music, multiMapping),
 * its background video, its music (silence) and its effect.
 * And a local video template material's zip (GET /effect/template_BID.zip, MaterialData's
 * TEMPLATE_VIDEO and templateInputs): its background video, its effect, and a placeholder picture (and mask) for each
 * picture input, which the template editor replaces with the user's. A face blend material's zip
 * (the same path; MaterialData.FACE_BLEND_*) holds its blend effect, its template picture and that
 * picture's face landmarks ({"landmarks":[x0,y0,x1,y1,...]} in the picture's pixels).
 * And the publishing of an exported video, POST lanvibex-video/video/publish (PublishVideoParams
 * as JSON): kept in order, answered {code:0,message,data:{videoid,resid,uploadedStatus}}; a
 * request without the video's URL (resurl) is refused.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class EffectServer {

    /** route -> {category id, category name, groupExpandJson, item names...}; a route may have more categories. */
    private static final Object[][] ROUTES = {
            {"filter/common", 10, "Filter", "{}", "Original", "Warm", "Cool"},
            {"magic/effect", 20, "Effect", "{\"type\":\"Graffiti\"}", "Shake", "Glitch"},
            {"magic/graffiti", 30, "Brush", "{\"type\":\"Graffiti\"}", "Hearts", "Stars"},
            {"magic/text", 40, "Text", "{\"type\":\"Graffiti\"}", "Bubble", "Neon"},
            {"decal/common", 50, "Sticker", "{\"type\":\"Stickers\"}", "Cat", "Sun", "Cloud"},
            {"expression/common", 60, "Face", "{\"type\":\"Effect\"}", "Mask", "Ears"},
            {"expression/common", 61, "Fun", "{\"type\":\"Effect\"}", "Hat", "Glasses"},
    };

    /** The album templates: id, name, the most pictures their effect takes. */
    private static final Object[][] ALBUMS = {
            {901, "Slideshow", 9},
            {902, "Polaroid", 4},
    };

    private final String baseUrl;
    private final Gson gson = new Gson();
    /** The published videos' PublishVideoParams (JSON), in order; resid is the index + 1. */
    final java.util.List<JsonObject> published = new java.util.ArrayList<>();
    /** item id -> its zip, built once. */
    private final Map<Integer, byte[]> zips = new LinkedHashMap<>();

    EffectServer(String baseUrl) {
        this.baseUrl = baseUrl;
        for (Object[] route : ROUTES) {
            for (int i = 4; i < route.length; i++) {
                int id = (Integer) route[1] * 10 + i - 3;
                zips.put(id, "decal/common".equals(route[0]) ? decalZip((String) route[i])
                        : zip(id, (String) route[i], "expression/common".equals(route[0]) ? "" : route[i] + "/"));
            }
        }
    }

    /** The answer of a route, or null when the path is none of the effect server's. */
    String handle(String path, String body) {
        if ("getMatchMaterialList".equals(path)) {
            return matchAlbums(body);
        }
        if ("lanvibex-video/video/publish".equals(path)) {
            return publish(body);
        }
        for (Object[] route : ROUTES) {
            if (route[0].equals(path)) {
                return list(path);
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
            if (file.startsWith("template_")) {
                String bid = file.substring(9, file.length() - 4);
                for (Object[] row : MaterialData.MATERIALS) {
                    if (row[0].equals(bid) && "local_sdk_video".equals(row[2])) {
                        return templateZip(bid);
                    }
                    if (row[0].equals(bid) && "img".equals(row[3])) {
                        return faceBlendZip();
                    }
                }
                return null;
            }
            if (file.startsWith("album_")) {
                int id = Integer.parseInt(file.substring(6, file.length() - 4));
                for (Object[] album : ALBUMS) {
                    if ((Integer) album[0] == id) {
                        return albumZip((Integer) album[2]);
                    }
                }
                return null;
            }
            return zips.get(Integer.parseInt(file.substring(0, file.length() - 4)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String list(String path) {
        boolean expression = "expression/common".equals(path);
        JsonArray data = new JsonArray();
        for (Object[] route : ROUTES) {
            if (!route[0].equals(path)) {
                continue;
            }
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
                if (expression) {
                    // 3: a plain effect (ExpressionInfo.OPERATION_TYPE_OTHER), no music, no game
                    icon.addProperty("operationType", "3");
                }
                icons.add(icon);
            }
            JsonObject category = new JsonObject();
            category.addProperty("id", (Integer) route[1]);
            category.addProperty("name", (String) route[2]);
            category.addProperty("thumb", baseUrl + "/img/effect_cat_" + route[1] + ".png");
            category.addProperty("groupExpandJson", (String) route[3]);
            category.add(expression ? "emoticons" : "icons", icons);
            data.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.add("data", data);
        return gson.toJson(answer);
    }

    /** The album templates that take the request's pictures and videos (video templates take none). */
    private String matchAlbums(String body) {
        JsonObject request = gson.fromJson(body == null || body.isEmpty() ? "{}" : body, JsonObject.class);
        int images = request.has("imageCount") ? request.get("imageCount").getAsInt() : 0;
        int videos = request.has("videoCount") ? request.get("videoCount").getAsInt() : 0;
        int page = Math.max(1, request.has("page") ? request.get("page").getAsInt() : 1);
        int num = Math.max(1, request.has("num") ? request.get("num").getAsInt() : 20);
        List<JsonObject> matched = new ArrayList<>();
        for (Object[] album : ALBUMS) {
            if (videos == 0 && images >= 1 && images <= (Integer) album[2]) {
                JsonObject item = new JsonObject();
                item.addProperty("id", (Integer) album[0]);
                item.addProperty("bi_id", String.valueOf(album[0]));
                item.addProperty("bi_name", (String) album[1]);
                item.addProperty("bi_img", baseUrl + "/img/album_" + album[0] + ".png");
                item.addProperty("video_source", baseUrl + "/effect/album_" + album[0] + ".zip");
                matched.add(item);
            }
        }
        return HttpApiService.wrap(0, "", HttpApiService.pagedList(matched, page, num));
    }

    /** An album template taking 1..maxPictures pictures: uiinfo.conf, bg.mp4, music.wav, effect/album.ofeffect. */
    private static byte[] albumZip(int maxPictures) {
        StringBuilder mapping = new StringBuilder();
        for (int n = 1; n <= maxPictures; n++) {
            mapping.append(n > 1 ? "," : "").append("{\"imageCount\":").append(n)
                    .append(",\"videoCount\":0,\"effectPath\":\"effect/album.ofeffect\"}");
        }
        String uiinfo = "{\"videoConfig\":{\"videos\":[{\"filePath\":\"bg.mp4\",\"beginTime\":0,\"endTime\":3000}]},"
                + "\"musicConfig\":{\"musics\":[{\"name\":\"music.wav\",\"beginTime\":0}]},"
                + "\"multiMapping\":[" + mapping + "]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("uiinfo.conf"));
            zip.write(uiinfo.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("bg.mp4"));
            zip.write(MP4_HEAD);
            zip.putNextEntry(new ZipEntry("music.wav"));
            zip.write(StubServer.silentWav(3));
            zip.putNextEntry(new ZipEntry("effect/album.ofeffect"));
            zip.write(("{\"inputs\":" + maxPictures + "}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The start of an MP4 file (its ftyp box): a background video that nothing here decodes. */
    private static final byte[] MP4_HEAD = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /** A local video template: its background video, effect, and each picture input's picture and mask. */
    private static byte[] templateZip(String bid) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(MaterialData.TEMPLATE_VIDEO[0]));
            zip.write(MP4_HEAD);
            zip.putNextEntry(new ZipEntry(MaterialData.TEMPLATE_VIDEO[1]));
            zip.write("{\"ofversion\":\"1.0.0.0\"}".getBytes(StandardCharsets.UTF_8));
            for (Object[] in : MaterialData.templateInputs(bid)) {
                if ("image".equals(in[1])) {
                    zip.putNextEntry(new ZipEntry((String) in[3]));
                    zip.write(PlaceholderImages.solidPng((Integer) in[6], (Integer) in[7], PlaceholderImages.colourFor((String) in[3])));
                    if (!((String) in[4]).isEmpty()) {
                        zip.putNextEntry(new ZipEntry((String) in[4]));
                        zip.write(PlaceholderImages.solidPng((Integer) in[6], (Integer) in[7], 0));
                    }
                }
            }
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A face blend template: its effect, its picture, and the outline of the picture's face (84 points on an ellipse). */
    private static byte[] faceBlendZip() {
        int w = MaterialData.FACE_BLEND_MARK_SIZE[0];
        int h = MaterialData.FACE_BLEND_MARK_SIZE[1];
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < 84; i++) {
            double a = 2 * Math.PI * i / 84;
            points.append(i > 0 ? "," : "").append(Math.round(w / 2 + w / 4 * Math.cos(a)))
                    .append(',').append(Math.round(h / 2 + h / 3 * Math.sin(a)));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(MaterialData.FACE_BLEND_FILES[0]));
            zip.write("{\"ofversion\":\"1.0.0.0\"}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(MaterialData.FACE_BLEND_FILES[1]));
            zip.write(PlaceholderImages.solidPng(w, h, PlaceholderImages.colourFor(MaterialData.FACE_BLEND_FILES[1])));
            zip.putNextEntry(new ZipEntry(MaterialData.FACE_BLEND_FILES[2]));
            zip.write(("{\"landmarks\":[" + points + "]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private synchronized String publish(String body) {
        JsonObject video = gson.fromJson(body == null || body.isEmpty() ? "{}" : body, JsonObject.class);
        JsonObject answer = new JsonObject();
        if (!video.has("resurl") || video.get("resurl").isJsonNull() || video.get("resurl").getAsString().isEmpty()) {
            answer.addProperty("code", -1);
            answer.addProperty("message", "resurl missing");
            return gson.toJson(answer);
        }
        published.add(video);
        JsonObject data = new JsonObject();
        data.addProperty("videoid", "v" + published.size());
        data.addProperty("resid", published.size());
        data.addProperty("uploadedStatus", 1);
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.add("data", data);
        return gson.toJson(answer);
    }

    /**
     * A sticker (decal) as the video editor's sticker panel reads it once unzipped: NAME.ofeffect at
     * the root, whose filter_list holds a TrackPlaneAnimationFilter (its width a share of the
     * video's, its PNG frames and the time between them), the frames, and uiinfo.conf.
     */
    private static byte[] decalZip(String name) {
        String[] frames = {name + "_0.png", name + "_1.png"};
        String effect = "{\"ofversion\":\"1.0.0.0\",\"filter_list\":[{\"type\":\"TrackPlaneAnimationFilter\","
                + "\"paramf\":{\"Width\":0.3},\"ext_data\":{\"pngPathArr\":[\"" + frames[0] + "\",\"" + frames[1]
                + "\"],\"timeInterval\":200}}]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + ".ofeffect"));
            zip.write(effect.getBytes(StandardCharsets.UTF_8));
            for (String frame : frames) {
                zip.putNextEntry(new ZipEntry(frame));
                zip.write(PlaceholderImages.solidPng(64, 64, PlaceholderImages.colourFor(frame)));
            }
            zip.putNextEntry(new ZipEntry("uiinfo.conf"));
            zip.write("{}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** An effect package: DIR NAME.ofeffect and DIR uiinfo.conf (DIR "NAME/", or "" for a prop). */
    private static byte[] zip(int id, String name, String dir) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(dir + name + ".ofeffect"));
            zip.write(("{\"id\":" + id + ",\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(dir + "uiinfo.conf"));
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
