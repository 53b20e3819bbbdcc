/*
 * Stand-in for the app's server, which can't be had here: the HTTP form -> JSON {code,msg,data}
 * side that com.duowan.bi.net.NetRequestTask calls (com.duowan.bi.proto.*). Answers carry the
 * field names of the result beans that the requests parse (DouTuHotImgListRsp/DouTuHotImg,
 * SearchRsp, ToolMainMaterialListRsp, GetEmoticonDataRsp/EmoticonBeanRsp, MainRsp, MaterialListRsp/MaterialItem, EmoticonIsStoreRsp,
 * GetDouTuListidDataRsp, EmoticonDetailBean, SignRsp, the image library's TuKuCateListRsp/TuKuDetailRsp,
 * the emoticon tab's sets, type tags, packages, collectors, reports, emoji sets and faces, the make
 * tab's hot words, ranking, authors and recommended rows, ServerVersionInfo, the float window's
 * material pictures made with a name, the ball's icon, video shares), built from the small
 * data set in StubData and from what the app sent before (collected emoticons, material requests,
 * pictures made, reports, uploaded faces); the phone-account sign-in's paths go to SignInService;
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
    private static final Gson gson = new Gson();
    /** The emoticon packages' one store, and the calls that change them. */
    private final PackageAndMaterialRoutes packageAndMaterialRoutes;
    /** uid -> collected package ids, in the order they were collected. */
    private final Map<String, LinkedHashSet<String>> collected = new HashMap<>();
    /** uid -> collected picture ids (StoreEmoticonData type 2), kept apart from the packages. */
    private final Map<String, LinkedHashSet<String>> collectedImages = new HashMap<>();

    /** The config server's configs by bssCode (tv.athena.config asks for them at the app's start). */
    final Map<String, Map<String, String>> configs = new HashMap<>();

    /** Materials put in beside StubData.MATERIALS (rows of the same shape), listed after them. */
    final List<Object[]> addedMaterials = new ArrayList<>();

    /** Each handled call, "path?funcName", in order. */
    final List<String> calls = new ArrayList<>();

    /** The made pictures that SaveMakeTemplateImg was sent, each its params (uId, imgUrl). */
    final List<Map<String, String>> templateImgs = new ArrayList<>();

    /** The params key under which a JSON post's body comes. */
    static final String BODY = "request body";

    /** The phone-account sign-in's paths. */
    private final SignInService signIn;

    HttpApiService(String baseUrl, String ossEndpoint, SignInService signIn) {
        this.baseUrl = baseUrl;
        this.ossEndpoint = ossEndpoint;
        this.materialRoutes = new MaterialRoutes(baseUrl);
        this.packageAndMaterialRoutes = new PackageAndMaterialRoutes(baseUrl);
        this.signIn = signIn;
        for (Object[] face : StubData.FACES) {
            JsonObject f = new JsonObject();
            f.addProperty("imgId", (String) face[1]);
            f.addProperty("imgUrl", image(face[1] + "-photo"));
            f.addProperty("faceUrl", image(face[1] + "-gray"));
            f.addProperty("colorFaceUrl", image(face[1] + "-colour"));
            f.addProperty("faceGroupId", "group-" + face[1]);
            if (!faces.containsKey(face[0])) {
                faces.put((String) face[0], new ArrayList<JsonObject>());
            }
            faces.get(face[0]).add(f);
        }
    }

    /** The template editor's fonts and text to speech (FontAndSpeechRoutes). */
    final FontAndSpeechRoutes fontsAndSpeech = new FontAndSpeechRoutes();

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
        String packagesOrMaterials = packageAndMaterialRoutes.handle(key, params);
        if (packagesOrMaterials != null) return packagesOrMaterials;
        String stickers = StickerRoutes.handle(baseUrl, key, params);
        if (stickers != null) return stickers;

        String signedIn = signIn.handle(path, params.get(BODY));
        if (signedIn != null) {
            return signedIn;
        }
        if ("config".equals(path)) {
            return configs(params.get("bssCode"));
        }
        String material = materialRoutes.handle(key, params);
        if (material != null) {
            return material;
        }
        if ("doutu/apiComment.php?SaveMakeTemplateImg".equals(key)) {
            templateImgs.add(new HashMap<>(params));
        }
        if (LOG_CALLS.contains(key) || LOG_CALLS.contains(path)) {
            return wrap(CODE_OK, "ok", null);
        }
        String fontOrSpeech = fontsAndSpeech.handle(baseUrl, key, params);
        if (fontOrSpeech != null) return fontOrSpeech;
        switch (key) {
            case "doutu/apiDoutu.php?GetHotBiaoQing":
                return wrap(CODE_OK, "ok", hotImages(null, intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            // searches with no match answer no data, which the search screens read as "nothing found"
            case "doutu/apiDoutu.php?GetDouTuSearch":
                return wrap(CODE_OK, "ok", orNoData(hotImages(params.get("keyword"), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE))));
            case "doutu/apiDoutu.php?GetDouTuHotSearchKeyord":
                return wrap(CODE_OK, "ok", hotSearchWords(6));
            case "doutu/apiDoutu.php?GetDouTuMaterial":
                return wrap(CODE_OK, "ok", emoticonSorts());
            // the emoticons of one list id (GetDouTuListidDataRsp: a bare list), as the caption screen fetches them
            case "doutu/apiDoutu.php?GetDouTuListidData":
                return wrap(CODE_OK, "ok", listImages(params.get("listid")));
            case "doutu/apiDoutu.php?GetDouTuListDetail":
                return wrap(CODE_OK, "ok", pagedList(sortImages(params.get("tag_a"), params.get("tag_b"),
                        params.get("tag_c")), intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            // a set's title and its type tags (DouTuSecondaryActivity), the hot sets over the hot tab
            case "doutu/apiDoutu.php?GetDouTuMateDetail":
                return wrap(CODE_OK, "ok", typeTags(params.get("tag_a"), params.get("tag_b")));
            case "doutu/apiDoutu.php?GetHotTuJi":
                return wrap(CODE_OK, "ok", hotSets());
            // the pictures that one-key making writes on (DoutuOnekeyMakeActivity)
            case "doutu/apiDoutu.php?GetDouTuFigure":
                return wrap(CODE_OK, "ok", pagedList(figures(params.get("keyword")), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoticon.php?GetEmoticonList":
                return wrap(CODE_OK, "ok", pagedList(userPackages(params.get("uId"), intParam(params, "type", 0)),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoticon.php?GetRecommendEmoticon":
                return wrap(CODE_OK, "ok", pagedList(recommendedPackages(params.get("uId")),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoticon.php?GetKbRecommendEmoticonList":
                return wrap(CODE_OK, "ok", pagedList(keyboardPackages(), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            // a keyboard package's emoticons (tag: the package id)
            case "doutu/apiEmoticon.php?GetKbRecommendEmoticonDetail":
                return wrap(CODE_OK, "ok", pagedList(keyboardEmoticons(params.get("tag")), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoticon.php?GetCEmoticonUserList":
                return wrap(CODE_OK, "ok", pagedList(collectors(collected, params.get("emoticonId")),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            // reports answer unwrapped (EmoPkgReportRsp): a positive code is a report taken
            case "doutu/apiEmoticon.php?EmoticonReport":
                return report(params.get("uId"), "package", params.get("emoticonId"));
            case "doutu/apiDoutuExt.php?ReportBiaoqing":
                return report(params.get("uId"), "emoticon", params.get("id"));
            case "doutu/apiEmoji.php?GetEmojiList":
                return wrap(CODE_OK, "ok", pagedList(emojiSets(), 1, intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiEmoji.php?GetEmojiDetailList":
                return wrap(CODE_OK, "ok", pagedList(emojiImages(params.get("emojiId")), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            // the hot tab's header: the day's materials; the make tab's recommended rows
            case "commom/apiRecommdend.php?GetRecommendedDaily":
                return wrap(CODE_OK, "ok", dailyMaterials());
            case "commom/apiRecommdend.php?GetRecdList":
                return wrap(CODE_OK, "ok", recommendedRows());
            // the floating ball's icon (GetFloatWindowIconRsp): the data set's picture for it
            case "doutu/apiDoutuExt.php?GetFloatWindowIcon":
                JsonObject icon = new JsonObject();
                icon.addProperty("icon", image(StubData.FLOAT_BALL_ICON));
                return wrap(CODE_OK, "ok", icon);
            // a shared video (SystemShareDialog, MaterialVideoShareRsp): its URL back; one without its URL is refused
            case "upload.php":
                if (params.get("video_url") == null || params.get("video_url").isEmpty()) {
                    return wrap(-1, "no video_url", null);
                }
                JsonObject shared = new JsonObject();
                shared.addProperty("video_url", params.get("video_url"));
                return wrap(CODE_OK, "ok", shared);
            // the float window's material tab (FloatWinMaterialFragment): the materials, or the pictures made with a name
            case "commom/apiAutoMakeMaterial.php?GetMaterialList":
            case "commom/apiAutoMakeMaterial.php?MaterialListData":
                return wrap(CODE_OK, "ok", pagedList(namedPictures(params.get("name")), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "commom/apiMaterial.php?getSearchKeywords":
                return wrap(CODE_OK, "ok", searchKeywords());
            case "apiHot.php?getTopRank":
                return wrap(CODE_OK, "ok", pagedList(topRank(), intParam(params, "page", 1), PAGE_SIZE));
            case "apiBiMaterialOther.php":
                return wrap(CODE_OK, "ok", pagedList(otherMaterials(params.get("uId")), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            // the update check: the newest release of the app
            case "upgrade/version_bi_new.php":
                return wrap(CODE_OK, "ok", release());
            // face templates and the user's own faces (stickers)
            case "doutu/apiFace.php?GetFaceTemplate":
                return wrap(CODE_OK, "ok", faceCategories(intParam(params, "issuedType", 1)));
            case "doutu/apiFace.php?GetFaceTemplateList":
            case "doutu/apiFace.php?GetFaceCategoryList":
                return wrap(CODE_OK, "ok", pagedList(faceTemplates(params.get("categoryId"), false),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiFace.php?GetNewRecommendFaceList":
                return wrap(CODE_OK, "ok", jsonArray(faceTemplates(null, false)));
            case "doutu/apiFace.php?GetFaceWordTemplateList":
                return wrap(CODE_OK, "ok", pagedList(faceTemplates(null, true), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE)));
            case "doutu/apiFace.php?GetFaceObjImg":
                return wrap(CODE_OK, "ok", pagedList(facesOf(params.get("uId")), 1, 0));
            case "doutu/apiFace.php?GetFaceObjList":
                return wrap(CODE_OK, "ok", faceGroups(params.get("uId")));
            case "doutu/apiFace.php?ManageMyFaceObjList":
                return manageFaces(params.get("uId"), intParam(params, "action", 0), params.get("data"));
            case "doutu/apiEmoticon.php?GetEmotionSearch":
                return wrap(CODE_OK, "ok", orNoData(emoticonPackages(params.get("keyword"), intParam(params, "page", 1),
                        intParam(params, "num", PAGE_SIZE))));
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
                return makeImage(params.get("type"), params.get("data"), params.get("Dw-Uid"));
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

    /** The music ids that the sign's user collected, in the order collected. */
    synchronized List<Integer> collectedMusic(String sign) {
        return new ArrayList<>(collectionOf(sign));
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

    static String wrap(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return gson.toJson(o);
    }

    /** {list, totalCount, totalPageCount}: the shape of every paged list answer here. */
    static JsonObject pagedList(List<JsonObject> all, int page, int size) {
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

    /** A paged list, or none when it has no items. */
    private static JsonObject orNoData(JsonObject paged) {
        return paged.getAsJsonArray("list").size() == 0 ? null : paged;
    }

    static int intParam(Map<String, String> params, String name, int def) {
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
        img.addProperty("listid", String.valueOf(row[0]));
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

    /**
     * The pictures that one-key making writes the text on: every emoticon, those whose title or
     * caption holds a word of the text first.
     */
    private List<JsonObject> figures(String text) {
        List<JsonObject> first = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (Object[] row : StubData.EMOTICONS) {
            boolean hit = false;
            for (String word : (text == null ? "" : text).trim().split("\\s+")) {
                hit |= !word.isEmpty() && matches(word, (String) row[1], (String) row[2]);
            }
            (hit ? first : rest).add(emoticon(row));
        }
        first.addAll(rest);
        return first;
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
            if (sets.size() == 0) {
                continue;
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
     * set's tag, matched against the titles), as GetDouTuMaterial lists them; of one type tag
     * (tag_c: a caption text) unless it is "all" or none.
     */
    private List<Object[]> sortRows(String category, String tag, String typeTag) {
        List<Object[]> all = new ArrayList<>();
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            if (!pkg[1].equals(category)) {
                continue;
            }
            for (Object[] row : StubData.EMOTICONS) {
                if (pkg[0].equals(row[3]) && matches(tag, (String) row[1])
                        && (typeTag == null || "all".equals(typeTag) || typeTag.equals(row[2]))) {
                    all.add(row);
                }
            }
        }
        return all;
    }

    private List<JsonObject> sortImages(String category, String tag, String typeTag) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] row : sortRows(category, tag, typeTag)) {
            all.add(emoticon(row));
        }
        return all;
    }

    /** DouTuMaterialDetail of a set: its title and one type tag per caption text of its emoticons. */
    private JsonArray typeTags(String category, String tag) {
        JsonArray tags = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Object[] row : sortRows(category, tag, null)) {
            if (seen.add((String) row[2])) {
                tags.add(setMaterial(row, (String) row[2]));
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", category + "/" + tag);
        detail.addProperty("name", tag);
        detail.add("material", tags);
        JsonArray rsp = new JsonArray();
        rsp.add(detail);
        return rsp;
    }

    /** DouTuHotImgSetMaterial: a set's cover (an emoticon's picture) and its tag. */
    private JsonObject setMaterial(Object[] row, String tag) {
        JsonObject m = new JsonObject();
        m.addProperty("fcover", image("emoticon-" + row[0] + "-thumb"));
        m.addProperty("tag", tag);
        m.addProperty("tag_name", tag);
        return m;
    }

    /** DouTuHotImgSet: per package, the set of its most collected emoticon (the first on a tie). */
    private JsonArray hotSets() {
        JsonArray sets = new JsonArray();
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            Object[] best = null;
            for (Object[] row : StubData.EMOTICONS) {
                if (pkg[0].equals(row[3]) && (best == null || collectors(collectedImages, String.valueOf(row[0])).size()
                        > collectors(collectedImages, String.valueOf(best[0])).size())) {
                    best = row;
                }
            }
            if (best != null) {
                JsonObject set = new JsonObject();
                set.addProperty("id", (String) pkg[0]);
                set.addProperty("name", (String) pkg[1]);
                set.add("material", setMaterial(best, (String) best[1]));
                sets.add(set);
            }
        }
        return sets;
    }

    private JsonArray listImages(String listId) {
        JsonArray list = new JsonArray();
        for (Object[] row : StubData.EMOTICONS) {
            if (String.valueOf(row[0]).equals(listId)) {
                list.add(emoticon(row));
            }
        }
        return list;
    }

    /** Emoticon packages (EmoticonBeanRsp) whose name holds the keyword, each with its emoticons. */
    private JsonObject emoticonPackages(String keyword, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (PackageAndMaterialRoutes.Pkg pkg : packageAndMaterialRoutes.packages()) {
            if (matches(keyword, pkg.name)) {
                all.add(emoticonPackage(pkg, null));
            }
        }
        return pagedList(all, page, size);
    }

    /**
     * A package (EmoticonBeanRsp / EmoticonDetailBean / RecommendEmotionBean fields): its owner, its
     * emoticons, how many collected (emoticonNoteCount) and viewed it, and whether the user uid did.
     */
    private JsonObject emoticonPackage(PackageAndMaterialRoutes.Pkg pkg, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("itemId", Math.abs(pkg.id.hashCode()));
        o.addProperty("emoticonId", pkg.id);
        o.addProperty("emoticonName", pkg.name);
        o.addProperty("emoticonImg", pkg.cover != null ? pkg.cover : pkg.images.isEmpty() ? "" : pkg.images.get(0)[1]);
        o.addProperty("uId", pkg.uid);
        o.addProperty("sNickname", nickname(String.valueOf(pkg.uid)));
        o.addProperty("sIcon", image("avatar-" + pkg.uid));
        LinkedHashSet<String> set = collected.get(uid);
        o.addProperty("isCollection", set != null && set.contains(pkg.id) ? 1 : 0);
        o.addProperty("emoticonNoteCount", collectors(collected, pkg.id).size());
        Integer views = packageViews.get(pkg.id);
        o.addProperty("emoticonAccessCount", views == null ? 0 : views);
        JsonArray images = new JsonArray();
        for (String[] row : pkg.images) {
            JsonObject img = new JsonObject();
            img.addProperty("imgId", row[0]);
            img.addProperty("imgUrl", row[1]);
            img.addProperty("isAccept", 1);
            images.add(img);
        }
        o.addProperty("emoticonNum", images.size());
        o.add("emoticonList", images);
        return o;
    }

    /** Views of each package's detail, by package id. */
    private final Map<String, Integer> packageViews = new HashMap<>();

    /** EmoticonDetailBean: a package as the asking user (uId) sees it; each fetch is a view. */
    private String emoticonDetail(String uid, String id) {
        PackageAndMaterialRoutes.Pkg pkg = packageAndMaterialRoutes.pkg(id);
        if (pkg != null) {
            Integer views = packageViews.get(id);
            packageViews.put(id, views == null ? 1 : views + 1);
            JsonObject o = emoticonPackage(pkg, uid);
            o.addProperty("totalCount", o.get("emoticonNum").getAsInt());
            o.addProperty("totalPageCount", 1);
            return wrap(CODE_OK, "ok", o);
        }
        // a package deleted by its owner: success with no data, which the package's page reads as deleted
        return packageAndMaterialRoutes.isDeleted(id) ? wrap(CODE_OK, "ok", null)
                : wrap(-1, "no such emoticon package: " + id, null);
    }

    /** The users (EmoticonCollectorRsp) who collected the package or emoticon id (in those collects), first collector first. */
    private List<JsonObject> collectors(Map<String, LinkedHashSet<String>> collects, String id) {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : collects.entrySet()) {
            if (id != null && e.getValue().contains(id) && e.getKey().matches("\\d+")) {
                JsonObject u = new JsonObject();
                u.addProperty("uId", Long.parseLong(e.getKey()));
                u.addProperty("sNickname", nickname(e.getKey()));
                u.addProperty("sIcon", image("avatar-" + e.getKey()));
                all.add(u);
            }
        }
        return all;
    }

    /** A data-set user's nickname; others are named by their uid, as the WUP side names them. */
    static String nickname(String uid) {
        for (Object[] user : StubData.USERS) {
            if (String.valueOf(user[0]).equals(uid)) {
                return (String) user[1];
            }
        }
        return "User " + uid;
    }

    /**
     * GetEmoticonList: type 4 the packages that the user made (a user's page); the others (the
     * user's own lists) those, in the user's order, then the ones the user collected, the latest first.
     */
    private List<JsonObject> userPackages(String uid, int type) {
        List<JsonObject> all = new ArrayList<>();
        long owner = uid != null && uid.matches("\\d+") ? Long.parseLong(uid) : 0L;
        for (PackageAndMaterialRoutes.Pkg pkg : packageAndMaterialRoutes.ownList(owner)) {
            all.add(emoticonPackage(pkg, uid));
        }
        List<String> order = new ArrayList<>(collected.containsKey(uid) ? collected.get(uid) : new LinkedHashSet<String>());
        java.util.Collections.reverse(order);
        for (String id : type == 4 ? new ArrayList<String>() : order) {
            PackageAndMaterialRoutes.Pkg pkg = packageAndMaterialRoutes.pkg(id);
            if (pkg != null && pkg.uid != owner) {
                all.add(emoticonPackage(pkg, uid));
            }
        }
        return all;
    }

    /** GetRecommendEmoticon: the packages of other users, most collected first. */
    private List<JsonObject> recommendedPackages(String uid) {
        List<JsonObject> all = new ArrayList<>();
        for (PackageAndMaterialRoutes.Pkg pkg : packageAndMaterialRoutes.packages()) {
            if (!String.valueOf(pkg.uid).equals(uid)) {
                all.add(emoticonPackage(pkg, uid));
            }
        }
        all.sort((a, b) -> b.get("emoticonNoteCount").getAsInt() - a.get("emoticonNoteCount").getAsInt());
        return all;
    }

    /** KbRecommendEmoticonPkg: the packages offered on the keyboard, each its cover and name. */
    private List<JsonObject> keyboardPackages() {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] pkg : StubData.EMOTICON_PKGS) {
            PackageAndMaterialRoutes.Pkg there = packageAndMaterialRoutes.pkg((String) pkg[0]);
            if (there == null) {
                continue; // deleted by its owner
            }
            JsonObject o = emoticonPackage(there, null);
            if (o.getAsJsonArray("emoticonList").size() == 0) {
                continue;
            }
            JsonObject kb = new JsonObject();
            kb.addProperty("type", "emoticonpacket");
            kb.addProperty("tag", (String) pkg[0]);
            kb.addProperty("tag_name", (String) pkg[1]);
            kb.addProperty("fcover", o.getAsJsonArray("emoticonList").get(0).getAsJsonObject().get("imgUrl").getAsString());
            all.add(kb);
        }
        return all;
    }

    /** KbRecommendEmoticon: the emoticons of a keyboard package. */
    private List<JsonObject> keyboardEmoticons(String packageId) {
        List<JsonObject> all = new ArrayList<>();
        PackageAndMaterialRoutes.Pkg pkg = packageAndMaterialRoutes.pkg(packageId);
        for (String[] row : pkg == null ? new ArrayList<String[]>() : pkg.images) {
            JsonObject o = new JsonObject();
            o.addProperty("id", row[0].matches("\\d+") ? Integer.parseInt(row[0]) : Math.abs(row[0].hashCode()));
            o.addProperty("imgId", row[0]);
            o.addProperty("imgUrl", row[1]);
            o.addProperty("pic_type", 1);
            all.add(o);
        }
        return all;
    }

    /** What users reported ("kind:id" to the reporting uids); a report needs a user and a known id. */
    private final Map<String, Set<String>> reports = new HashMap<>();

    private String report(String uid, String kind, String id) {
        boolean known = "package".equals(kind) && packageAndMaterialRoutes.pkg(id) != null;
        for (Object[] row : "package".equals(kind) ? new Object[0][] : StubData.EMOTICONS) {
            known |= String.valueOf(row[0]).equals(id);
        }
        JsonObject rsp = new JsonObject();
        if (uid == null || uid.isEmpty() || "0".equals(uid) || !known) {
            rsp.addProperty("code", -1);
            rsp.addProperty("msg", known ? "log in to report" : "no such " + kind + ": " + id);
            return gson.toJson(rsp);
        }
        Set<String> by = reports.get(kind + ":" + id);
        if (by == null) {
            by = new HashSet<>();
            reports.put(kind + ":" + id, by);
        }
        by.add(uid);
        rsp.addProperty("code", 1);
        rsp.addProperty("msg", "reported");
        rsp.add("data", new JsonArray());
        return gson.toJson(rsp);
    }

    /** FloatWinEmojiBean: the keyboard's emoji sets. */
    private List<JsonObject> emojiSets() {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] set : StubData.EMOJIS) {
            JsonObject o = new JsonObject();
            o.addProperty("emojiId", (String) set[0]);
            o.addProperty("emojiName", (String) set[1]);
            o.addProperty("emojiUrl", image("emoji-" + set[0]));
            all.add(o);
        }
        return all;
    }

    /** EmojiDoutuImg: the emoticons of one emoji set. */
    private List<JsonObject> emojiImages(String emojiId) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] set : StubData.EMOJIS) {
            if (!set[0].equals(emojiId)) {
                continue;
            }
            for (String id : ((String) set[2]).split(",")) {
                JsonObject o = new JsonObject();
                o.addProperty("emojiId", emojiId);
                o.addProperty("imgId", id);
                o.addProperty("imgUrl", image("emoticon-" + id));
                o.addProperty("pic_type", 1);
                all.add(o);
            }
        }
        return all;
    }

    private static JsonArray jsonArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- faces

    /** FaceTemplateCategory: the template categories of one face count (issuedType 1 or 2). */
    private static JsonArray faceCategories(int issuedType) {
        JsonArray all = new JsonArray();
        for (Object[] c : StubData.FACE_CATEGORIES) {
            if ((Integer) c[2] == issuedType) {
                JsonObject o = new JsonObject();
                o.addProperty("categoryId", (String) c[0]);
                o.addProperty("categoryName", (String) c[1]);
                all.add(o);
            }
        }
        return all;
    }

    /**
     * FaceCategoryListDataBean: the templates of a category (any, when none), or the word templates;
     * each face box sits side by side in the upper part of the 64-pixel picture, the text below.
     * The picture is opaque, so the faces lie on it (layer 0; WatermarkCompositeTask draws a
     * layer-1 face under the picture, where only a transparent hole would show it).
     */
    private List<JsonObject> faceTemplates(String categoryId, boolean words) {
        List<JsonObject> all = new ArrayList<>();
        for (Object[] t : StubData.FACE_TEMPLATES) {
            if ((words != "".equals(t[1])) || (categoryId != null && !categoryId.equals(t[1]))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("imgId", (String) t[0]);
            o.addProperty("title", (String) t[2]);
            o.addProperty("text", (String) t[3]);
            o.addProperty("imgUrl", image("face-template-" + t[0]));
            JsonArray faces = new JsonArray();
            int n = (Integer) t[4];
            for (int i = 0; i < n; i++) {
                faces.add(box(4 + i * 60 / n, 4, 4 + (i + 1) * 60 / n - 4, 40, null));
            }
            o.add("facePosition", faces);
            JsonArray texts = new JsonArray();
            texts.add(box(4, 44, 60, 60, (String) t[3]));
            o.add("textPosition", texts);
            all.add(o);
        }
        return all;
    }

    private static JsonObject box(int left, int top, int right, int bottom, String text) {
        JsonObject b = new JsonObject();
        b.addProperty("leftTopX", left);
        b.addProperty("leftTopY", top);
        b.addProperty("rightBottomX", right);
        b.addProperty("rightBottomY", bottom);
        b.addProperty("angle", 0);
        b.addProperty("color", "#000000");
        if (text != null) {
            b.addProperty("text", text);
        } else {
            b.addProperty("layer", 0);
        }
        return b;
    }

    /** uid to the faces it uploaded (FaceObjImg fields), in upload order. */
    private final Map<String, List<JsonObject>> faces = new HashMap<>();
    private int faceIds;

    private List<JsonObject> facesOf(String uid) {
        List<JsonObject> list = faces.get(uid == null ? "" : uid);
        return list == null ? new ArrayList<JsonObject>() : list;
    }

    /** FaceGroupRsp: the user's faces as one group. */
    private JsonObject faceGroups(String uid) {
        JsonArray items = new JsonArray();
        for (JsonObject f : facesOf(uid)) {
            JsonObject item = new JsonObject();
            item.addProperty("imgId", f.get("imgId").getAsString());
            item.addProperty("imgUrl", f.get("imgUrl").getAsString());
            item.addProperty("faceUrl", f.get("faceUrl").getAsString());
            item.addProperty("faceColorUrl", f.get("colorFaceUrl").getAsString());
            items.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("faceGroupId", "faces-" + uid);
        group.addProperty("faceGroupName", "My faces");
        group.addProperty("faceGroupNum", items.size());
        group.add("faceGroupImgList", items);
        List<JsonObject> groups = new ArrayList<>();
        if (items.size() > 0) {
            groups.add(group);
        }
        return pagedList(groups, 1, 0);
    }

    /**
     * ManageMyFaceObjList: action 1 keeps the uploaded faces (data {"img":["photo|gray face|colour
     * face", ...]}), 2 deletes one ({"imgId":...}); the answer lists the faces taken.
     */
    private String manageFaces(String uid, int action, String data) {
        JsonObject in;
        try {
            in = gson.fromJson(data, JsonObject.class);
        } catch (RuntimeException e) {
            in = null;
        }
        if (uid == null || uid.isEmpty() || "0".equals(uid) || in == null) {
            return wrap(-1, uid == null || "0".equals(uid) ? "log in first" : "bad data", null);
        }
        List<JsonObject> mine = faces.get(uid);
        if (mine == null) {
            mine = new ArrayList<>();
            faces.put(uid, mine);
        }
        JsonArray done = new JsonArray();
        if (action == 1 && in.has("img")) {
            for (JsonElement e : in.getAsJsonArray("img")) {
                String[] urls = e.getAsString().split("\\|", -1);
                if (urls.length != 3 || urls[0].isEmpty() || urls[1].isEmpty()) {
                    return wrap(-1, "bad face: " + e.getAsString(), null);
                }
                JsonObject f = new JsonObject();
                f.addProperty("imgId", "face-" + (++faceIds));
                f.addProperty("imgUrl", urls[0]);
                f.addProperty("faceUrl", urls[1]);
                f.addProperty("colorFaceUrl", urls[2].isEmpty() || "null".equals(urls[2]) ? urls[1] : urls[2]);
                f.addProperty("faceGroupId", "group-" + f.get("imgId").getAsString());
                mine.add(f);
                JsonObject r = f.deepCopy();
                r.addProperty("faceColorUrl", f.get("colorFaceUrl").getAsString());
                done.add(r);
            }
        } else if (action == 2 && in.has("imgId")) {
            for (java.util.Iterator<JsonObject> it = mine.iterator(); it.hasNext(); ) {
                JsonObject f = it.next();
                if (f.get("imgId").getAsString().equals(in.get("imgId").getAsString())) {
                    it.remove();
                    done.add(f);
                }
            }
        }
        return done.size() > 0 ? wrap(CODE_OK, "ok", done) : wrap(-1, "nothing to do", null);
    }

    /** action 1 collects, 2 takes the collection back. */
    private String storeEmoticon(Map<String, String> params) {
        String uid = params.get("uId");
        String id = params.get("id");
        if (uid == null || id == null || id.isEmpty()) {
            return wrap(-1, "missing uId or id", null);
        }
        Map<String, LinkedHashSet<String>> collects = "2".equals(params.get("type")) ? collectedImages : collected;
        LinkedHashSet<String> set = collects.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            collects.put(uid, set);
        }
        if ("2".equals(params.get("action"))) {
            set.remove(id);
        } else {
            set.add(id);
        }
        if ("2".equals(params.get("type")) && uid.matches("\\d+")) {
            packageAndMaterialRoutes.collectImage(Long.parseLong(uid), id, params.get("imgUrl"), !"2".equals(params.get("action")));
        }
        return wrap(CODE_OK, "ok", null);
    }

    private String isStored(Map<String, String> params) {
        LinkedHashSet<String> set = collectedImages.get(params.get("uId"));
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
    static JsonObject material(String baseUrl, Object[] row) {
        JsonObject item = new JsonObject();
        item.addProperty("id", (Integer) row[0]);
        item.addProperty("bi_id", (String) row[1]);
        item.addProperty("bi_name", (String) row[2]);
        item.addProperty("type", (String) row[3]);
        item.addProperty("class_name", (String) row[3]);
        item.addProperty("bi_img", image(baseUrl, "material-" + row[0]));
        item.addProperty("bi_preview_img", image(baseUrl, "material-" + row[0] + "-preview"));
        return item;
    }

    /** Materials whose name holds the keyword (any, when none) and of the small type (any, when none). */
    private List<JsonObject> materials(String keyword, String type) {
        List<JsonObject> all = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>(Arrays.asList(StubData.MATERIALS));
        rows.addAll(addedMaterials);
        for (Object[] row : rows) {
            if (matches(keyword, (String) row[2]) && (type == null || type.isEmpty() || type.equals(row[3]))) {
                all.add(material(baseUrl, row));
            }
        }
        return all;
    }

    /**
     * FwMaterialItem: each material's picture (pic type 1, the served placeholder's size); with a
     * name, the picture made from the material and that name (the same name gives the same picture).
     */
    private List<JsonObject> namedPictures(String name) {
        List<JsonObject> all = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>(Arrays.asList(StubData.MATERIALS));
        rows.addAll(addedMaterials);
        for (Object[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("name", (String) row[2]);
            item.addProperty("url", image(name == null || name.isEmpty() ? "material-" + row[0]
                    : "made-" + row[0] + "-" + Integer.toHexString(name.hashCode())));
            item.addProperty("width", 64);
            item.addProperty("height", 64);
            item.addProperty("type", 1);
            all.add(item);
        }
        return all;
    }

    /** bi_id to how many times a picture was made with the material. */
    private final Map<String, Integer> makes = new HashMap<>();

    private int makesOf(Object[] row) {
        Integer n = makes.get(row[1]);
        return n == null ? 0 : n;
    }

    /** uid (the Dw-Uid header) to the bi_ids of the materials the user made pictures with. */
    private final Map<String, Set<String>> madeBy = new HashMap<>();

    /** Other materials for the user (apiBiMaterialOther.php): those not yet made with, most made first. */
    private List<JsonObject> otherMaterials(String uid) {
        Set<String> made = madeBy.containsKey(uid) ? madeBy.get(uid) : new HashSet<String>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject item : topRank()) {
            if (!made.contains(item.get("bi_id").getAsString())) {
                all.add(item);
            }
        }
        return all;
    }

    /** The hot list (apiHot.php getTopRank): materials by how often pictures were made with them. */
    private List<JsonObject> topRank() {
        List<Object[]> rows = new ArrayList<>(Arrays.asList(StubData.MATERIALS));
        rows.sort((a, b) -> makesOf(b) - makesOf(a));
        List<JsonObject> all = new ArrayList<>();
        for (Object[] row : rows) {
            JsonObject item = material(baseUrl, row);
            item.addProperty("used_count", makesOf(row));
            all.add(item);
        }
        return all;
    }

    /** HotKeywordsRsp: the words of the material names, those naming most materials first. */
    private static JsonObject searchKeywords() {
        final Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (Object[] row : StubData.MATERIALS) {
            for (String word : ((String) row[2]).toLowerCase(Locale.ROOT).split("\\s+")) {
                Integer n = counts.get(word);
                counts.put(word, n == null ? 1 : n + 1);
            }
        }
        List<String> words = new ArrayList<>(counts.keySet());
        java.util.Collections.sort(words, (a, b) -> counts.get(b) - counts.get(a));
        JsonArray detail = new JsonArray();
        for (String word : words.subList(0, Math.min(8, words.size()))) {
            detail.add(word);
        }
        JsonArray input = new JsonArray();
        input.add(detail.get(0));
        JsonObject list = new JsonObject();
        list.add("input", input);
        list.add("detail", detail);
        JsonObject rsp = new JsonObject();
        rsp.add("list", list);
        return rsp;
    }

    /** ToolTabStripMaterialUnit: a material as a recommended row shows it, opened by action "domake". */
    private JsonObject stripUnit(Object[] row) {
        JsonObject u = new JsonObject();
        u.addProperty("itemId", (Integer) row[0]);
        u.addProperty("biId", (String) row[1]);
        u.addProperty("biName", (String) row[2]);
        u.addProperty("biType", "pic");
        u.addProperty("biImg", image("material-" + row[0]));
        u.addProperty("sActionUrl", baseUrl + "/action?action=domake&bid=" + row[1]);
        return u;
    }

    private JsonObject strip(int type, String title, String moreUrl, List<Object[]> rows) {
        JsonArray units = new JsonArray();
        for (Object[] row : rows) {
            units.add(stripUnit(row));
        }
        JsonObject o = new JsonObject();
        o.addProperty("iType", type);
        o.addProperty("sTitle", title);
        o.addProperty("sMoreUrl", moreUrl);
        o.add("sMaterialList", units);
        return o;
    }

    /** GetRecommendedDaily: one row of the day's materials (three, turning with the day). */
    private JsonArray dailyMaterials() {
        long day = System.currentTimeMillis() / 86400000L;
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(StubData.MATERIALS[(int) ((day + i) % StubData.MATERIALS.length)]);
        }
        JsonArray rsp = new JsonArray();
        rsp.add(strip(1, "Materials of the day", "", rows));
        return rsp;
    }

    /** GetRecdList: a row per make-tab category, its materials, "more" opening the category. */
    private JsonArray recommendedRows() {
        JsonArray rsp = new JsonArray();
        for (Object[] cat : StubData.MAIN_CATEGORIES) {
            List<Object[]> rows = new ArrayList<>();
            for (Object[] row : StubData.MATERIALS) {
                if (row[3].equals(cat[0])) {
                    rows.add(row);
                }
            }
            rsp.add(strip(1, (String) cat[1], baseUrl + "/action?action=clist&cid=" + cat[0] + "&ctitle=" + cat[1], rows));
        }
        return rsp;
    }

    /** ServerVersionInfo: the newest release (StubData.APP_RELEASE, the app's own version: nothing to download). */
    private JsonObject release() {
        JsonObject o = new JsonObject();
        o.addProperty("newVersion", String.valueOf(StubData.APP_RELEASE[0]));
        o.addProperty("versionName", (String) StubData.APP_RELEASE[1]);
        o.addProperty("info", (String) StubData.APP_RELEASE[2]);
        o.addProperty("size", "0");
        o.addProperty("downLoadUrl", baseUrl + "/apk/" + StubData.APP_RELEASE[1] + ".apk");
        o.addProperty("forceUpgrade", 0);
        return o;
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
    private String makeImage(String type, String data, String uid) {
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
        makes.put(type, makesOf(material) + 1);
        if (!madeBy.containsKey(uid)) {
            madeBy.put(uid, new HashSet<String>());
        }
        madeBy.get(uid).add(type);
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
        return image(baseUrl, name);
    }

    static String image(String baseUrl, String name) {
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
