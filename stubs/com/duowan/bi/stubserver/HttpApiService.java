/*
 * Stand-in for the app's server, which can't be had here: the HTTP form -> JSON {code,msg,data}
 * side that com.duowan.bi.net.NetRequestTask calls (com.duowan.bi.proto.*). Answers carry the
 * field names of the result beans that the requests parse (DouTuHotImgListRsp/DouTuHotImg,
 * SearchRsp, ToolMainMaterialListRsp, GetEmoticonDataRsp/EmoticonBeanRsp, MainRsp, MaterialListRsp/MaterialItem, EmoticonIsStoreRsp,
 * GetDouTuListidDataRsp, EmoticonDetailBean, SignRsp, the image library's TuKuCateListRsp/TuKuDetailRsp), built
 * from the small data set in StubData and from what the app sent before (collected emoticons,
 * material requests);
 * paging and search words come from the request.
 */
package com.duowan.bi.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class HttpApiService {

    private static final int PAGE_SIZE = 20;

    /** Calls that only log or count on the server: they succeed with no data. */
    private static final Set<String> LOG_CALLS = new HashSet<>(Arrays.asList(
            "interface/public/bi/bi/userLogin",
            "interface/public/bi/bi/userMakeMateriallog",
            "interface/public/bi/bi/logWatchAd",
            "commom/apiStatistics.php",
            "commom/apiCustom.php",
            "commom/apiCustomMaterial.php?incNumAndMakeLog",
            "commom/apiMaterialDraft.php?SaveUsedMaterial",
            "doutu/apiComment.php?SaveMakeTemplateImg",
            "doutu/apiDoutu.php?StorageDouTuListId"));

    /** Success in the {code,msg,data} answers: the app's ErrorCode.CODE_OK. */
    private static final int CODE_OK = 1;
    /** Success of the OSS token call: OssTokenService takes code 0. */
    private static final int OSS_TOKEN_OK = 0;

    private final String baseUrl;
    /** Where the OSS upload token sends the uploads (OssEndpoint). */
    private final String ossEndpoint;
    private final Gson gson = new Gson();
    private final PackageAndMaterialRoutes packageAndMaterialRoutes = new PackageAndMaterialRoutes();
    /** uid -> collected emoticon ids (or image URLs), in the order they were collected. */
    private final Map<String, LinkedHashSet<String>> collected = new HashMap<>();

    /** The config server's configs by bssCode (tv.athena.config asks for them at the app's start). */
    final Map<String, Map<String, String>> configs = new HashMap<>();

    /** Materials put in beside StubData.MATERIALS (rows of the same shape), listed after them. */
    final List<Object[]> addedMaterials = new ArrayList<>();

    /** Each handled call, "path?funcName", in order. */
    final List<String> calls = new ArrayList<>();

    HttpApiService(String baseUrl, String ossEndpoint) {
        this.baseUrl = baseUrl;
        this.ossEndpoint = ossEndpoint;
        this.materialRoutes = new MaterialRoutes(baseUrl);
    }

    /** The material edit page's routes (MaterialRoutes): asked first. */
    final MaterialRoutes materialRoutes;

    /**
     * @param path   the request path without the leading '/' (e.g. "doutu/apiDoutu.php")
     * @param params query and form fields together
     * @return the JSON text of the answer
     */
    synchronized String handle(String path, Map<String, String> params) {
        String func = params.get("funcName");
        if (func == null) {
            func = params.get("r");
        }
        String key = func == null ? path : path + "?" + func;
        calls.add(key);
        String packagesOrMaterials = packageAndMaterialRoutes.handle(baseUrl, key, params);
        if (packagesOrMaterials != null) return packagesOrMaterials;

        if ("config".equals(path)) {
            return configs(params.get("bssCode"));
        }
        String material = materialRoutes.handle(key, params);
        if (material != null) {
            return material;
        }
        if (LOG_CALLS.contains(key) || LOG_CALLS.contains(path)) {
            return wrap(CODE_OK, "ok", null);
        }
        switch (key) {
            case "doutu/apiDoutu.php?GetHotBiaoQing":
                return wrap(CODE_OK, "ok", hotImages(null, intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiDoutu.php?GetDouTuSearch":
                return wrap(CODE_OK, "ok", hotImages(params.get("keyword"), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiDoutu.php?GetDouTuHotSearchKeyord":
                return wrap(CODE_OK, "ok", hotSearchWords(6));
            case "doutu/apiDoutu.php?GetDouTuMaterial":
                return wrap(CODE_OK, "ok", emoticonSorts());
            // the emoticons of one list id (GetDouTuListidDataRsp: a bare list), as the caption screen fetches them
            case "doutu/apiDoutu.php?GetDouTuListidData":
                return wrap(CODE_OK, "ok", listImages(params.get("listid")));
            case "doutu/apiDoutu.php?GetDouTuListDetail":
                return wrap(CODE_OK, "ok", sortImages(params.get("tag_a"), params.get("tag_b"),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoticon.php?GetEmotionSearch":
                return wrap(CODE_OK, "ok", emoticonPackages(params.get("keyword"), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoticon.php?GetEmoticonDetailData":
                return emoticonDetail(params.get("uId"), params.get("emoticonId"));
            case "doutu/apiEmoticon.php?StoreEmoticonData":
                return storeEmoticon(params);
            case "doutu/apiEmoticon.php?IsStoreEmoticonImg":
                return isStored(params);
            case "search.php":
                return wrap(CODE_OK, "ok", pagedList(materials(params.get("keyword"), null),
                        intParam(params, "page", 1), PAGE_SIZE));
            // the make tab's calls
            case "apiMain_new.php":
                return wrap(CODE_OK, "ok", mainPage());
            case "apiBiMaterialAll_new.php":
                return wrap(CODE_OK, "ok", pagedList(materials(null, null), intParam(params, "page", 1), PAGE_SIZE));
            case "commom/apiBiuTips.php?getBubbleTipsState":
                return wrap(CODE_OK, "ok", bubbleTips());
            case "apiBiList_cate_new.php":
                // a category's list (MaterialListRequest2: its type) or a sub-category's (MaterialListRequest: small_type)
                return wrap(CODE_OK, "ok", pagedList(materials(null, params.containsKey("small_type")
                                ? params.get("small_type") : params.get("type")),
                        intParam(params, "page", 1), PAGE_SIZE));
            // the material edit page's calls answer unwrapped (RequestParams.wrapped false)
            case "keywordFilter.php?checkPolitical":
                return checkPolitical(params.get("keyword"));
            case "getimg_v2.php":
                return makeImage(params.get("type"), params.get("data"));
            // the daily sign-in's cards (SignActivity)
            case "commom/apiSignInRecommend.php?GetSignInRecommend":
                return wrap(CODE_OK, "ok", signInCards(params.get("constellation"), params.get("Dw-Uid")));
            // the OSS upload token (com.bi.basesdk.oss): its endpoint is the OssEndpoint, which keeps the PUT bytes
            case "lanvibex-video/upload/oss/sts":
            case "lanvibex-video/upload/oss/stsForAnonymity":
                return wrap(OSS_TOKEN_OK, "ok", ossToken(intParam(params, "count", 1)));
            // records of uploaded files (com.bi.basesdk.upload.UploadService): type 3 is a music file's meta
            case "lanvibex-video/upload/attachment":
                return attachment(intParam(params, "type", 0), params.get("params"));
            // the online image library (TuKuApi): its categories, and one category's pictures page by page
            case "apiMaterial.php?getCateList":
                return wrap(CODE_OK, "ok", imageCategories());
            case "apiMaterial.php?getDetailList":
                return wrap(CODE_OK, "ok", pagedList(libraryImages(params.get("type")), intParam(params, "page", 1), PAGE_SIZE));
            // a user's request for a material (CollectMessageRequest): kept when its sign matches its text
            case "app/index.php?Collect/CollectMessage":
                return collectMessage(params);
            // the music store's HTTP calls (com.bi.musicstore.music.repo.MusicApi), answered {code,message,data}
            case "lanvibex-music/music/getMusicViewById":
                return musicView(intParam(params, "musicId", 0), params.get("sign"));
            case "lanvibex-music/collect/collectAction":
                return collectMusic(intParam(params, "musicId", 0), intParam(params, "action", 0), params.get("sign"));
            default:
                return wrap(-1, "not served by the stand-in: " + key, null);
        }
    }

    /** Music ids collected, by the sign (login token) that collected them. */
    private final Map<String, java.util.Set<Integer>> musicCollections = new HashMap<>();

    private static Object[] storeMusic(int id) {
        for (Object[] row : StubData.MUSICS) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    private static String musicResult(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o.toString();
    }

    /** One music of the store, with whether the sign's user collected it. */
    private String musicView(int id, String sign) {
        Object[] row = storeMusic(id);
        if (row == null) {
            return musicResult(-1, "no such music", null);
        }
        JsonObject music = new JsonObject();
        music.addProperty("id", id);
        music.addProperty("name", (String) row[2]);
        music.addProperty("singer", (String) row[3]);
        music.addProperty("musicDuration", (Integer) row[4]);
        music.addProperty("musicSize", StubServer.silentWavSize((Integer) row[4]));
        music.addProperty("imgUrl", baseUrl + "/img/music-" + id + ".png");
        music.addProperty("musicUrl", baseUrl + "/music/" + id + ".wav");
        JsonObject view = new JsonObject();
        view.addProperty("isCollection", collectionOf(sign).contains(id));
        view.add("biuMusicView", music);
        JsonObject data = new JsonObject();
        data.add("musicInfoView", view);
        return musicResult(0, "ok", data);
    }

    private java.util.Set<Integer> collectionOf(String sign) {
        String key = sign == null ? "" : sign;
        java.util.Set<Integer> ids = musicCollections.get(key);
        if (ids == null) {
            ids = new java.util.LinkedHashSet<>();
            musicCollections.put(key, ids);
        }
        return ids;
    }

    /** Action 1 collects the music for the sign's user, any other uncollects it; a signed-in user only. */
    private String collectMusic(int id, int action, String sign) {
        if (sign == null || sign.isEmpty()) {
            return musicResult(-2, "not logged in", null);
        }
        if (storeMusic(id) == null) {
            return musicResult(-1, "no such music", null);
        }
        if (action == 1) {
            collectionOf(sign).add(id);
        } else {
            collectionOf(sign).remove(id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("musicId", id);
        data.addProperty("action", action);
        return musicResult(0, "ok", data);
    }

    /** Attachment records kept so far, each its type and the fields it was sent with. */
    final List<JsonObject> attachments = new ArrayList<>();

    /** Keeps a record whose params are a JSON object; a music meta (type 3) needs its file's URL and name. */
    private String attachment(int type, String params) {
        JsonObject record;
        try {
            record = gson.fromJson(params, JsonObject.class);
        } catch (RuntimeException e) {
            record = null;
        }
        if (record == null || (type == 3 && (!record.has("resourceUrl") || !record.has("musicName")
                || record.get("resourceUrl").getAsString().isEmpty()))) {
            return "{\"code\":-1,\"message\":\"bad params\"}";
        }
        record.addProperty("type", type);
        attachments.add(record);
        return "{\"code\":0,\"message\":\"ok\"}";
    }

    /** The answer of the config server: all configs of the bssCode (tv.athena.config's ConfigResponse). */
    private String configs(String bssCode) {
        Map<String, String> stored = configs.get(bssCode);
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("bssCode", bssCode);
        o.addProperty("bssMode", "all");
        o.addProperty("bssVersion", stored == null ? 0 : stored.hashCode() & 0x7fffffff); // changes with the content
        o.add("configs", gson.toJsonTree(stored == null ? new HashMap<String, String>() : stored));
        return gson.toJson(o);
    }

    private int ossObjects;

    /** An STS token for count files: bucket "stand-in" at this server, one object name and URL per file. */
    private JsonObject ossToken(int count) {
        JsonObject t = new JsonObject();
        t.addProperty("SecurityToken", "sts-" + calls.size());
        t.addProperty("AccessKeyId", "stand-in-key");
        t.addProperty("AccessKeySecret", "stand-in-secret");
        t.addProperty("Expiration", "2099-01-01T00:00:00Z");
        t.addProperty("StatusCode", "200");
        t.addProperty("bucket", "stand-in");
        t.addProperty("endpoint", ossEndpoint);
        JsonArray objs = new JsonArray();
        for (int i = 0; i < count; i++) {
            String name = "upload/" + (++ossObjects);
            JsonObject o = new JsonObject();
            o.addProperty("fileName", name);
            o.addProperty("url", ossEndpoint + "/" + name);
            objs.add(o);
        }
        t.add("fileObjs", objs);
        return t;
    }

    private String wrap(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return gson.toJson(o);
    }

    /** {list, totalCount, totalPageCount}: the shape of every paged list answer here. */
    private static JsonObject pagedList(List<JsonObject> all, int page, int size) {
        JsonArray list = new JsonArray();
        for (JsonObject item : page(all, page, size)) {
            list.add(item);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        rsp.addProperty("totalCount", all.size());
        rsp.addProperty("totalPageCount", pageCount(all.size(), size));
        return rsp;
    }

    private static int intParam(Map<String, String> params, String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** Page numbers start at 1; a page of 0 or below is the first page. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int p = Math.max(1, page);
        int n = size > 0 ? size : PAGE_SIZE;
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    private static int pageCount(int total, int size) {
        int n = size > 0 ? size : PAGE_SIZE;
        return (total + n - 1) / n;
    }

    // ---------------------------------------------------------------- emoticons

    /** One DouTuHotImg (pic_type 1: a still picture). */
    private JsonObject emoticon(Object[] row) {
        JsonObject img = new JsonObject();
        img.addProperty("id", (Integer) row[0]);
        img.addProperty("title", (String) row[1]);
        img.addProperty("text", (String) row[2]);
        img.addProperty("listid", (String) row[3]);
        img.addProperty("fpic", image("emoticon-" + row[0]));
        img.addProperty("fthumb", image("emoticon-" + row[0] + "-thumb"));
        img.addProperty("pic_type", 1);
        img.addProperty("status", 1);
        return img;
    }

    private JsonObject hotImages(String keyword, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] row : StubData.EMOTICONS) {
            if (matches(keyword, (String) row[1], (String) row[2])) {
                all.add(emoticon(row));
            }
        }
        return pagedList(all, page, size);
    }

    /** The hot search words: the words of the emoticon titles, those naming most emoticons first. */
    private static JsonArray hotSearchWords(int max) {
        final Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (Object[] row : StubData.EMOTICONS) {
            for (String word : ((String) row[1]).toLowerCase(Locale.ROOT).split("\\s+")) {
                Integer n = counts.get(word);
                counts.put(word, n == null ? 1 : n + 1);
            }
        }
        List<String> words = new ArrayList<>(counts.keySet());
        // a stable sort: words named equally often keep the order they were first seen in
        java.util.Collections.sort(words, (a, b) -> counts.get(b) - counts.get(a));
        JsonArray hot = new JsonArray();
        for (String word : words.subList(0, Math.min(max, words.size()))) {
            hot.add(word);
        }
        return hot;
    }

    /** The emoticon categories (DouTuHotImgSort): one per package, its emoticons as the sets (tag: the title). */
    private JsonArray emoticonSorts() {
        JsonArray sorts = new JsonArray();
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            JsonArray sets = new JsonArray();
            for (Object[] row : StubData.EMOTICONS) {
                if (pkg[0].equals(row[3])) {
                    JsonObject set = new JsonObject();
                    set.addProperty("url", image("emoticon-" + row[0] + "-thumb"));
                    set.addProperty("tag", (String) row[1]);
                    set.addProperty("tag_name", (String) row[1]);
                    sets.add(set);
                }
            }
            JsonObject sort = new JsonObject();
            sort.addProperty("id", (String) pkg[0]);
            sort.addProperty("name", (String) pkg[1]);
            sort.add("material", sets);
            sorts.add(sort);
        }
        return sorts;
    }

    /**
     * The emoticons of one set of a category (tag_a: the category, a package's name; tag_b: the
     * set's tag, matched against the titles), as GetDouTuMaterial lists them.
     */
    private JsonObject sortImages(String category, String tag, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            if (!pkg[1].equals(category)) {
                continue;
            }
            for (Object[] row : StubData.EMOTICONS) {
                if (pkg[0].equals(row[3]) && matches(tag, (String) row[1])) {
                    all.add(emoticon(row));
                }
            }
        }
        return pagedList(all, page, size);
    }

    private JsonArray listImages(String listId) {
        JsonArray list = new JsonArray();
        for (Object[] row : StubData.EMOTICONS) {
            if (row[3].equals(listId)) {
                list.add(emoticon(row));
            }
        }
        return list;
    }

    /** Emoticon packages (EmoticonBeanRsp) whose name holds the keyword, each with its emoticons. */
    private JsonObject emoticonPackages(String keyword, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            if (!matches(keyword, (String) pkg[1])) {
                continue;
            }
            JsonArray images = new JsonArray();
            for (Object[] row : StubData.EMOTICONS) {
                if (pkg[0].equals(row[3])) {
                    JsonObject img = new JsonObject();
                    img.addProperty("imgId", String.valueOf(row[0]));
                    img.addProperty("imgUrl", image("emoticon-" + row[0]));
                    img.addProperty("isAccept", 1);
                    images.add(img);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("emoticonId", (String) pkg[0]);
            o.addProperty("emoticonName", (String) pkg[1]);
            o.addProperty("emoticonImg", image("emoticon-pkg-" + pkg[0]));
            o.addProperty("uId", (Long) pkg[2]);
            o.addProperty("emoticonNum", images.size());
            o.add("emoticonList", images);
            all.add(o);
        }
        return pagedList(all, page, size);
    }

    /** EmoticonDetailBean: a package, its owner, its emoticons and whether the asking user (uId) collected it. */
    private String emoticonDetail(String uid, String id) {
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            if (!pkg[0].equals(id)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("emoticonId", (String) pkg[0]);
            o.addProperty("emoticonName", (String) pkg[1]);
            o.addProperty("emoticonImg", image("emoticon-pkg-" + pkg[0]));
            o.addProperty("uId", (Long) pkg[2]);
            for (Object[] user : StubData.USERS) {
                if (user[0].equals(pkg[2])) {
                    o.addProperty("sNickname", (String) user[1]);
                    o.addProperty("sIcon", image("user-" + user[0]));
                }
            }
            LinkedHashSet<String> set = collected.get(uid);
            o.addProperty("isCollection", set != null && set.contains(id) ? 1 : 0);
            JsonArray images = new JsonArray();
            for (Object[] row : StubData.EMOTICONS) {
                if (pkg[0].equals(row[3])) {
                    JsonObject img = new JsonObject();
                    img.addProperty("imgId", String.valueOf(row[0]));
                    img.addProperty("imgUrl", image("emoticon-" + row[0]));
                    img.addProperty("isAccept", 1);
                    images.add(img);
                }
            }
            o.add("emoticonList", images);
            o.addProperty("totalCount", images.size());
            o.addProperty("totalPageCount", 1);
            return wrap(CODE_OK, "ok", o);
        }
        return wrap(-1, "no such emoticon package: " + id, null);
    }

    /** action 1 collects, 2 takes the collection back. */
    private String storeEmoticon(Map<String, String> params) {
        String uid = params.get("uId");
        String id = params.get("id");
        if (uid == null || id == null || id.isEmpty()) {
            return wrap(-1, "missing uId or id", null);
        }
        LinkedHashSet<String> set = collected.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            collected.put(uid, set);
        }
        if ("2".equals(params.get("action"))) {
            set.remove(id);
        } else {
            set.add(id);
        }
        return wrap(CODE_OK, "ok", null);
    }

    private String isStored(Map<String, String> params) {
        LinkedHashSet<String> set = collected.get(params.get("uId"));
        JsonObject rsp = new JsonObject();
        // EmoticonIsStoreRsp: 1 collected, 2 not collected
        rsp.addProperty("status", set != null && set.contains(params.get("id")) ? 1 : 2);
        return wrap(CODE_OK, "ok", rsp);
    }

    // ---------------------------------------------------------------- materials

    /**
     * MainRsp: the make tab's banners (each opens its material, action "domake") and categories (each
     * opens its material list, action "clist").
     */
    private JsonObject mainPage() {
        JsonArray banners = new JsonArray();
        for (Object[] row : StubData.MAIN_BANNERS) {
            JsonObject banner = new JsonObject();
            banner.addProperty("text", (String) row[0]);
            banner.addProperty("img", image((String) row[1]));
            banner.addProperty("url", baseUrl + "/action?action=domake&bid=" + row[2]);
            banners.add(banner);
        }
        JsonArray categories = new JsonArray();
        for (Object[] row : StubData.MAIN_CATEGORIES) {
            JsonObject category = new JsonObject();
            category.addProperty("type", (String) row[0]);
            category.addProperty("name", (String) row[1]);
            category.addProperty("icon", image("category-" + row[0]));
            category.addProperty("url", baseUrl + "/action?action=clist&cid=" + row[0] + "&ctitle=" + row[1]);
            categories.add(category);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("banner", banners);
        rsp.add("category", categories);
        return rsp;
    }

    /** DavinviBubbleStateRsp: the bubble over the make tab's cut-out button (id, show_bubble 0/1). */
    private JsonObject bubbleTips() {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("id", StubData.BUBBLE_TIPS[0]);
        rsp.addProperty("show_bubble", StubData.BUBBLE_TIPS[1]);
        return rsp;
    }

    /** One MaterialItem. */
    private JsonObject material(Object[] row) {
        JsonObject item = new JsonObject();
        item.addProperty("id", (Integer) row[0]);
        item.addProperty("bi_id", (String) row[1]);
        item.addProperty("bi_name", (String) row[2]);
        item.addProperty("type", (String) row[3]);
        item.addProperty("class_name", (String) row[3]);
        item.addProperty("bi_img", image("material-" + row[0]));
        item.addProperty("bi_preview_img", image("material-" + row[0] + "-preview"));
        return item;
    }

    /** Materials whose name holds the keyword (any, when none) and of the small type (any, when none). */
    private List<JsonObject> materials(String keyword, String type) {
        List<JsonObject> all = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>(Arrays.asList(StubData.MATERIALS));
        rows.addAll(addedMaterials);
        for (Object[] row : rows) {
            if (matches(keyword, (String) row[2]) && (type == null || type.isEmpty() || type.equals(row[3]))) {
                all.add(material(row));
            }
        }
        return all;
    }

    /** CheckPoliticalRsp: code -1 and the words found when the text holds a banned word, else code 0. */
    private String checkPolitical(String keyword) {
        JsonArray found = new JsonArray();
        String text = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (String word : StubData.BANNED_WORDS) {
            if (text.contains(word)) {
                JsonArray hit = new JsonArray();
                hit.add(word);
                found.add(hit);
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", found.size() > 0 ? -1 : 0);
        rsp.addProperty("msg", found.size() > 0 ? "text holds banned words: " + found : "ok");
        rsp.add("data", found);
        return gson.toJson(rsp);
    }

    /**
     * GetImageRsp: the picture made from the material (type: its bi_id) and the form values (data: a
     * JSON object); its name follows from both, so the same input gives the same picture.
     */
    private String makeImage(String type, String data) {
        JsonObject rsp = new JsonObject();
        Object[] material = null;
        for (Object[] row : StubData.MATERIALS) {
            if (row[1].equals(type)) {
                material = row;
            }
        }
        JsonObject form;
        try {
            form = new com.google.gson.JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            form = null;
        }
        if (material == null || form == null) {
            rsp.addProperty("code", -1);
            rsp.addProperty("msg", material == null ? "no such material: " + type : "bad form data");
            return gson.toJson(rsp);
        }
        String name = "made-" + material[0] + "-" + Integer.toHexString(form.toString().hashCode());
        rsp.addProperty("code", 0);
        rsp.addProperty("msg", "ok");
        rsp.addProperty("url", image(name));
        rsp.addProperty("display", "normal");
        rsp.addProperty("width", 240);
        rsp.addProperty("height", 240);
        rsp.addProperty("name", (String) material[2]);
        return gson.toJson(rsp);
    }

    // ---------------------------------------------------------------- daily sign-in

    /**
     * SignRsp: the fortune of the constellation (the general one when it is unknown), the day's
     * material (opened by action "domake") and a user to meet.
     */
    private JsonObject signInCards(String constellation, String uid) {
        long day = System.currentTimeMillis() / 86400000L;
        Object[] f = StubData.FORTUNES[0];
        for (Object[] row : StubData.FORTUNES) {
            if (row[0].equals(constellation)) {
                f = row;
            }
        }
        JsonObject fortune = new JsonObject();
        fortune.addProperty("constellation", (String) f[0]);
        fortune.addProperty("constellationDate", (String) f[1]);
        fortune.addProperty("constellationPic", image("constellation-" + f[0]));
        fortune.addProperty("luckColor", (String) f[2]);
        fortune.addProperty("luckColorName", (String) f[3]);
        fortune.addProperty("luckDirection", (String) f[4]);
        fortune.addProperty("loveCnt", (Integer) f[5]);
        fortune.addProperty("healthCnt", (Integer) f[6]);
        fortune.addProperty("careerCnt", (Integer) f[7]);
        fortune.addProperty("wealthCnt", (Integer) f[8]);
        fortune.addProperty("luckNum", (Integer) f[9]);
        fortune.addProperty("luckTodayDesc", (String) f[10]);

        Object[] m = StubData.MATERIALS[(int) (day % StubData.MATERIALS.length)];
        JsonObject material = new JsonObject();
        material.addProperty("biId", (String) m[1]);
        material.addProperty("biType", "pic");
        material.addProperty("biName", (String) m[2]);
        material.addProperty("biImg", image("material-" + m[0]));
        material.addProperty("sActionUrl", baseUrl + "/action?action=domake&bid=" + m[1]);

        // the user after the asking one in the list (the first user for anyone else)
        int next = 0;
        for (int i = 0; i < StubData.USERS.length; i++) {
            if (String.valueOf(StubData.USERS[i][0]).equals(uid)) {
                next = (i + 1) % StubData.USERS.length;
            }
        }
        Object[] u = StubData.USERS[next];
        JsonObject friend = new JsonObject();
        friend.addProperty("lUid", (Long) u[0]);
        friend.addProperty("sNickname", (String) u[1]);
        friend.addProperty("sRemark", (String) u[2]);
        friend.addProperty("eGender", (Integer) u[3]);
        friend.addProperty("sConstellation", (String) u[4]);
        friend.addProperty("sIcon", image("avatar-" + u[0]));

        JsonObject rsp = new JsonObject();
        rsp.add("sFortuneCard", card("Today's fortune", fortune));
        rsp.add("sMaterialCard", card("Material of the day", material));
        rsp.add("sFriendCard", card("Meet someone", friend));
        return rsp;
    }

    /** One sign-in card: its title and its list (sSignInList) of one entry. */
    private static JsonObject card(String title, JsonObject entry) {
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject card = new JsonObject();
        card.addProperty("sTitle", title);
        card.add("sSignInList", list);
        return card;
    }

    private String image(String name) {
        return baseUrl + "/img/" + name + ".png";
    }

    // ---------------------------------------------------------------- image library

    /** TuKuCateListRsp: the category names. */
    private static JsonObject imageCategories() {
        JsonArray list = new JsonArray();
        for (String name : StubData.IMAGE_CATEGORIES) {
            list.add(name);
        }
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /** The pictures (TuKuDetail) of one category. */
    private List<JsonObject> libraryImages(String category) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] row : StubData.IMAGE_LIBRARY) {
            if (row[1].equals(category)) {
                JsonObject img = new JsonObject();
                img.addProperty("sId", (Integer) row[0]);
                img.addProperty("type", (String) row[1]);
                img.addProperty("img_original", image("library-" + row[0]));
                img.addProperty("img_original_width", (Integer) row[2]);
                img.addProperty("img_original_height", (Integer) row[3]);
                img.addProperty("img_resize", image("library-" + row[0] + "-thumb"));
                all.add(img);
            }
        }
        return all;
    }

    // ---------------------------------------------------------------- material requests

    /** The material requests received: each its text ("message") and its pictures ("imgs", a JSON array text). */
    final List<Map<String, String>> messages = new ArrayList<>();

    /** The sign is the MD5 of "func:CollectMessage&call_from:Android&content:" and the text. */
    private String collectMessage(Map<String, String> params) {
        String message = params.get("message");
        String expected = md5("func:CollectMessage&call_from:Android&content:" + (message == null ? "" : message));
        if (!expected.equals(params.get("sign"))) {
            return wrap(-1, "bad sign", null);
        }
        if ((message == null || message.isEmpty()) && params.get("imgs") == null) {
            return wrap(-1, "empty request", null);
        }
        Map<String, String> kept = new HashMap<>();
        kept.put("message", message);
        kept.put("imgs", params.get("imgs"));
        messages.add(kept);
        return wrap(CODE_OK, "ok", null);
    }

    private static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
