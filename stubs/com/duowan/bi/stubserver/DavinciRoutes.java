/*
 * Part of the stand-in server (see StubServer): the one-key cutout editor's lists
 * (com.bytedance.bdtracker.DavinciService, reached at https://backend.example/ through TlsTunnel):
 * the background, text and sticker categories, and a category's backgrounds and stickers page by
 * page, answered {code,msg,data} from its own data set with placeholder pictures.
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DavinciRoutes {

    private static final int PAGE_SIZE = 12;
    private static final String[][] BG_CATEGORIES = {{"1", "风景"}, {"2", "节日"}, {"3", "纯色"}};
    private static final String[][] STICKER_CATEGORIES = {{"11", "可爱"}, {"12", "文字"}};
    private static final String[][] TEXT_CATEGORIES = {{"21", "热门"}};

    private final Map<String, List<JsonObject>> backgrounds = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> stickers = new LinkedHashMap<>();

    DavinciRoutes(String baseUrl) {
        for (String[] cate : BG_CATEGORIES) {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 1; i <= 14; i++) {
                String id = cate[0] + "0" + i;
                JsonObject bg = new JsonObject();
                bg.addProperty("id", id);
                bg.addProperty("title", cate[1] + i);
                bg.addProperty("bg_url", HttpApiService.image(baseUrl, "davinci_bg_" + id));
                // every other background has a foreground mask laid over the cut-out portrait
                bg.addProperty("mask_url", i % 2 == 0 ? HttpApiService.image(baseUrl, "davinci_mask_" + id) : "");
                bg.addProperty("cover_url", HttpApiService.image(baseUrl, "davinci_cover_" + id));
                list.add(bg);
            }
            backgrounds.put(cate[0], list);
        }
        for (String[] cate : STICKER_CATEGORIES) {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 1; i <= 14; i++) {
                String id = cate[0] + "0" + i;
                JsonObject sticker = new JsonObject();
                sticker.addProperty("id", id);
                sticker.addProperty("title", cate[1] + i);
                sticker.addProperty("url", HttpApiService.image(baseUrl, "davinci_sticker_" + id));
                list.add(sticker);
            }
            stickers.put(cate[0], list);
        }
    }

    /** The answer to davinci/PATH, or null when PATH is not one of the editor's calls. */
    String handle(String path, Map<String, String> params) {
        switch (path) {
            case "davinci/categories":
                JsonObject cates = new JsonObject();
                cates.add("pics_cate", categories(BG_CATEGORIES));
                cates.add("text_cate", categories(TEXT_CATEGORIES));
                cates.add("stickers_cate", categories(STICKER_CATEGORIES));
                return HttpApiService.wrap(0, "ok", cates);
            case "davinci/backgrounds":
                return page(backgrounds, params);
            case "davinci/stickers":
                return page(stickers, params);
            default:
                return null;
        }
    }

    private static String page(Map<String, List<JsonObject>> lists, Map<String, String> params) {
        List<JsonObject> list = lists.get(params.get("cateType"));
        int page = HttpApiService.intParam(params, "page", 1);
        if (list == null || page < 1) {
            return HttpApiService.wrap(-1, list == null ? "no such category: " + params.get("cateType")
                    : "bad page: " + page, null);
        }
        return HttpApiService.wrap(0, "ok", HttpApiService.pagedList(list, page, PAGE_SIZE));
    }

    private static JsonArray categories(String[][] cates) {
        JsonArray list = new JsonArray();
        for (String[] cate : cates) {
            JsonObject item = new JsonObject();
            item.addProperty("cate_id", cate[0]);
            item.addProperty("cate_name", cate[1]);
            list.add(item);
        }
        return list;
    }
}
