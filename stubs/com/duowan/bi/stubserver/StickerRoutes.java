/*
 * Stand-in for the app's server, which can't be had here: commom/apiFont.php?getChristmasCap
 * (ChristmasCapRequest), the stickers of the photo-mix editor (MixImageHorizontalListLayout). It
 * pages its few stickers (GetChristmasCapRsp of MixImageItem) by the request's page and num; each
 * sticker is a placeholder picture that the stand-in serves under /img/, its size in the url's w
 * and h as the editor reads them. A page or num below 1 is a wrong request.
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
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
        int page = HttpApiService.intParam(params, "page", 0);
        int num = HttpApiService.intParam(params, "num", 0);
        if (page < 1 || num < 1) {
            return HttpApiService.wrap(-1, "bad page or num", null);
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < STICKERS.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.addProperty("type", 0);
            item.addProperty("url", baseUrl + "/img/" + STICKERS[i] + ".png?w=" + SIZE + "&h=" + SIZE);
            item.addProperty("width", SIZE);
            item.addProperty("height", SIZE);
            list.add(item);
        }
        return HttpApiService.wrap(1, "ok", HttpApiService.pagedList(list, page, num));
    }
}
