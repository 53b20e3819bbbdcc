/*
 * Stand-in for the app's server, which can't be had here: the one-key cutout editor's material
 * server (com.bytedance.bdtracker.DavinciService, reached through the app's host setting):
 * GET davinci/categories (CategoryResult: pics_cate, text_cate, stickers_cate), and one category's
 * backgrounds (davinci/backgrounds: BgItem's id, title, bg_url, mask_url, cover_url) or stickers
 * (davinci/stickers: StickerItem's id, title, url), paged by the request's cateType and page. Every
 * picture is a placeholder that the stand-in serves under /img/. An unknown cateType is a wrong
 * request (a negative code, which DavinciRepository reports as an error).
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DavinciRoutes {

    private static final int PAGE_SIZE = 10;

    /** background categories: cate id, name, background titles. */
    static final String[][] BACKGROUNDS = {
            {"bg-sky", "Sky", "Morning", "Sunset", "Night"},
            {"bg-city", "City", "Street", "Bridge"},
    };
    /** text categories: cate id, name (the editor's texts are its own). */
    static final String[][] TEXTS = {
            {"text-plain", "Plain"},
    };
    /** sticker categories: cate id, name, sticker titles. */
    static final String[][] STICKERS = {
            {"st-fun", "Fun", "Crown", "Glasses", "Moustache"},
            {"st-love", "Love", "Heart", "Kiss"},
    };

    private DavinciRoutes() {
    }

    /** The answer to a cutout editor call, or null for any other call. */
    static String handle(String baseUrl, String key, Map<String, String> params) {
        switch (key) {
            case "davinci/categories":
                JsonObject cates = new JsonObject();
                cates.add("pics_cate", categories(BACKGROUNDS));
                cates.add("text_cate", categories(TEXTS));
                cates.add("stickers_cate", categories(STICKERS));
                return HttpApiService.wrap(0, "ok", cates);
            case "davinci/backgrounds":
            case "davinci/stickers":
                boolean bg = key.endsWith("backgrounds");
                String[] cate = find(bg ? BACKGROUNDS : STICKERS, params.get("cateType"));
                if (cate == null) {
                    return HttpApiService.wrap(-1, "no such category: " + params.get("cateType"), null);
                }
                List<JsonObject> items = new ArrayList<>();
                for (int i = 2; i < cate.length; i++) {
                    String name = cate[0] + "-" + (i - 1);
                    JsonObject item = new JsonObject();
                    item.addProperty("id", name);
                    item.addProperty("title", cate[i]);
                    if (bg) {
                        item.addProperty("bg_url", HttpApiService.image(baseUrl, name));
                        item.addProperty("mask_url", HttpApiService.image(baseUrl, name + "-mask"));
                        item.addProperty("cover_url", HttpApiService.image(baseUrl, name + "-cover"));
                    } else {
                        item.addProperty("url", HttpApiService.image(baseUrl, name));
                    }
                    items.add(item);
                }
                return HttpApiService.wrap(0, "ok", HttpApiService.pagedList(items,
                        HttpApiService.intParam(params, "page", 1), PAGE_SIZE));
            default:
                return null;
        }
    }

    private static JsonArray categories(String[][] rows) {
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject c = new JsonObject();
            c.addProperty("cate_id", row[0]);
            c.addProperty("cate_name", row[1]);
            list.add(c);
        }
        return list;
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }
}
