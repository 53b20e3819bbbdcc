/*
 * Stand-in for the app's server, which can't be had here: commom/apiFont.php?getChristmasCap
 * (ChristmasCapRequest), the stickers of the photo-mix editor (MixImageHorizontalListLayout). It
 * pages its few stickers (GetChristmasCapRsp of MixImageItem) by the request's page and num; each
 * sticker is a placeholder picture that the stand-in serves under /img/, its size in the url's w
 * and h as the editor reads them. A page or num below 1 is a wrong request.
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class StickerRoutes {

    /** The stickers of the data set: their picture names under /img/. */
    static final String[] STICKERS = {"sticker-cap", "sticker-hat", "sticker-glasses", "sticker-star"};
    /** The served pictures' size (PlaceholderImages via StubServer.serveImage). */
    private static final int SIZE = 64;

    /** The answer to a sticker call, or null for any other call. */
    static String handle(String baseUrl, String key, Map<String, String> params) {
        if (!"commom/apiFont.php?getChristmasCap".equals(key)) {
            return null;
        }
        int page;
        int num;
        try {
            page = Integer.parseInt(params.get("page"));
            num = Integer.parseInt(params.get("num"));
        } catch (RuntimeException e) {
            page = num = 0;
        }
        JsonObject answer = new JsonObject();
        if (page < 1 || num < 1) {
            answer.addProperty("code", -1);
            answer.addProperty("msg", "bad page or num");
            return answer.toString();
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(page * num, STICKERS.length); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.addProperty("type", 0);
            item.addProperty("url", baseUrl + "/img/" + STICKERS[i] + ".png?w=" + SIZE + "&h=" + SIZE);
            item.addProperty("width", SIZE);
            item.addProperty("height", SIZE);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", STICKERS.length);
        data.addProperty("totalPageCount", (STICKERS.length + num - 1) / num);
        data.add("list", list);
        answer.addProperty("code", 1);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer.toString();
    }
}
