/*
 * Stand-in for the app's server, which can't be had here: the HTTP {code,msg,data} calls of a
 * user's own emoticon packages (a user's package list GetEmoticonList type 1, CreateEmoticon,
 * UpdateEmoticon, MoveEmoticon, HandleSortEmoticon, the makers list, and the detail of a package
 * changed here) and of a user's material lists (bought, used, custom; paged). It starts from
 * StubData and PackageAndMaterialData and keeps what the app sends: a package is copied from
 * StubData at its first change, and the used materials are kept from SaveUsedMaterial (which
 * HttpApiService then answers).
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.duowan.bi.stubserver.HttpApiService.image;
import static com.duowan.bi.stubserver.HttpApiService.intParam;
import static com.duowan.bi.stubserver.HttpApiService.material;
import static com.duowan.bi.stubserver.HttpApiService.nickname;
import static com.duowan.bi.stubserver.HttpApiService.pagedList;
import static com.duowan.bi.stubserver.HttpApiService.wrap;

final class PackageAndMaterialRoutes {

    private static final int CODE_OK = 1;
    private static final int PAGE_SIZE = 20;

    /** A user's package as changed here: its images are {imgId, imgUrl}. */
    private static final class Pkg {
        String id;
        String name;
        String cover;
        long uid;
        final List<String[]> images = new ArrayList<>();
    }

    /** Packages created or changed here, by id, in the order they were made. */
    private final Map<String, Pkg> pkgs = new LinkedHashMap<>();
    private final Set<String> deleted = new HashSet<>();
    /** uid -> the package ids in the order the user sorted them. */
    private final Map<Long, List<String>> pkgOrder = new HashMap<>();
    /** uid -> the materials the user used, newest first. */
    private final Map<String, List<JsonObject>> used = new HashMap<>();
    private int nextPkg = 1;
    private int nextImg = 1;
    private String baseUrl;

    /** The answer of a call served here; null for the others (SaveUsedMaterial is kept, then answered by the caller). */
    synchronized String handle(String baseUrl, String key, Map<String, String> params) {
        this.baseUrl = baseUrl;
        long uid = longParam(params, "uId");
        switch (key) {
            case "doutu/apiEmoticon.php?GetEmoticonList":
                return "1".equals(params.get("type")) ? wrap(CODE_OK, "ok", pagedList(ownList(uid),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE))) : null;
            case "doutu/apiEmoticon.php?GetEmoticonDetailData":
                Pkg shown = pkgs.get(params.get("emoticonId"));
                return shown == null ? null : wrap(CODE_OK, "ok", detail(shown));
            case "doutu/apiEmoticon.php?CreateEmoticon":
                return create(uid, params.get("emoticonName"), data(params));
            case "doutu/apiEmoticon.php?UpdateEmoticon":
                return update(uid, params);
            case "doutu/apiEmoticon.php?MoveEmoticon":
                return move(uid, params.get("srcEmoticonId"), params.get("destEmoticonId"), data(params));
            case "doutu/apiEmoticon.php?HandleSortEmoticon":
                return sort(uid, intParam(params, "type", 0), params.get("emoticonId"), data(params));
            case "doutu/apiComment.php?GetEmoticonMakerList":
                return makers(params.get("emoticonId"), intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE));
            case "commom/apiMember.php?getUserBuyMaterials":
                return wrap(CODE_OK, "ok", pagedList(materials(PackageAndMaterialData.BOUGHT, longParam(params, "uid")),
                        intParam(params, "page", 1), PackageAndMaterialData.BOUGHT_PAGE_SIZE));
            case "commom/apiCustomMaterial.php?getCustomMaterial":
                return wrap(CODE_OK, "ok", pagedList(materials(PackageAndMaterialData.CUSTOM, uid),
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            case "commom/apiMaterialDraft.php?GetUsedMaterial":
                List<JsonObject> list = used.get(params.get("uId"));
                return wrap(CODE_OK, "ok", pagedList(list == null ? new ArrayList<>() : list,
                        intParam(params, "page", 1), intParam(params, "num", PAGE_SIZE)));
            case "commom/apiMaterialDraft.php?SaveUsedMaterial":
                keepUsed(params);
                return null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- packages

    /** The user's own package (copied from StubData at its first change); null when it isn't theirs. */
    private Pkg own(long uid, String id) {
        Pkg p = id == null || deleted.contains(id) ? null : pkgs.get(id);
        if (p == null && id != null && !deleted.contains(id)) {
            if (id.equals(uid + "_mystoreloveemoticon")) {
                p = newPkg(id, PackageAndMaterialData.COLLECTED_PACKAGE_NAME, uid);
            }
            for (Object[] row : StubData.EMOTICON_PKGS) {
                if (row[0].equals(id) && row[2].equals(uid)) {
                    p = newPkg(id, (String) row[1], uid);
                    p.cover = image(baseUrl, "emoticon-pkg-" + id);
                    for (Object[] img : StubData.EMOTICONS) {
                        if (id.equals(img[3])) {
                            p.images.add(new String[] {String.valueOf(img[0]), image(baseUrl, "emoticon-" + img[0])});
                        }
                    }
                }
            }
        }
        return p != null && p.uid == uid ? p : null;
    }

    private Pkg newPkg(String id, String name, long uid) {
        Pkg p = new Pkg();
        p.id = id;
        p.name = name;
        p.uid = uid;
        pkgs.put(id, p);
        return p;
    }

    /** The user's packages: StubData's (as changed here) and those created here, in the user's order. */
    private List<JsonObject> ownList(long uid) {
        List<String> ids = new ArrayList<>();
        for (Object[] row : StubData.EMOTICON_PKGS) {
            if (row[2].equals(uid)) {
                ids.add((String) row[0]);
            }
        }
        for (Pkg p : pkgs.values()) {
            if (p.uid == uid && !ids.contains(p.id)) {
                ids.add(p.id);
            }
        }
        List<String> order = pkgOrder.get(uid);
        if (order != null) {
            ids.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            Pkg p = own(uid, id);
            if (p != null) {
                list.add(detail(p));
            }
        }
        return list;
    }

    private static int rank(List<String> order, String id) {
        int i = order.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    /** EmoticonDetailBean / EmoticonBeanRsp of a package. */
    private JsonObject detail(Pkg p) {
        JsonObject o = new JsonObject();
        o.addProperty("emoticonId", p.id);
        o.addProperty("emoticonName", p.name);
        o.addProperty("emoticonImg", p.cover != null ? p.cover : p.images.isEmpty() ? "" : p.images.get(0)[1]);
        o.addProperty("uId", p.uid);
        o.addProperty("sNickname", nickname(String.valueOf(p.uid)));
        o.addProperty("sIcon", image(baseUrl, "user-" + p.uid));
        o.addProperty("isCollection", 0);
        JsonArray images = new JsonArray();
        for (String[] img : p.images) {
            JsonObject i = new JsonObject();
            i.addProperty("imgId", img[0]);
            i.addProperty("imgUrl", img[1]);
            i.addProperty("isAccept", 1);
            images.add(i);
        }
        o.add("emoticonList", images);
        o.addProperty("emoticonNum", images.size());
        o.addProperty("totalCount", images.size());
        o.addProperty("totalPageCount", 1);
        return o;
    }

    private String create(long uid, String name, List<String> urls) {
        if (uid <= 0 || name == null || name.trim().isEmpty()) {
            return wrap(-1, "missing uId or emoticonName", null);
        }
        Pkg p = newPkg(uid + "-pkg-" + nextPkg++, name, uid);
        addImages(p, urls);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("emoticonId", p.id);
        return wrap(CODE_OK, "ok", rsp);
    }

    /** Type 1 acts on the package (action 1 deletes it, 3 renames it), type 2 on its images (action 1 adds, 2 removes). */
    private String update(long uid, Map<String, String> params) {
        Pkg p = own(uid, params.get("emoticonId"));
        if (p == null) {
            return wrap(-1, "no such package of this user", null);
        }
        int type = intParam(params, "type", 0);
        int action = intParam(params, "action", 0);
        JsonObject rsp = new JsonObject();
        if (type == 1 && action == 1) {
            pkgs.remove(p.id);
            deleted.add(p.id);
        } else if (type == 1 && action == 3 && params.get("emoticonName") != null) {
            p.name = params.get("emoticonName");
        } else if (type == 2 && action == 1) {
            rsp.add("imgId", addImages(p, data(params)));
        } else if (type == 2 && action == 2) {
            rsp.add("imgId", removeImages(p, data(params)));
        } else {
            return wrap(-1, "unknown type/action " + type + "/" + action, null);
        }
        return wrap(CODE_OK, "ok", rsp);
    }

    private JsonArray addImages(Pkg p, List<String> urls) {
        JsonArray ids = new JsonArray();
        for (String url : urls) {
            String id = "img-" + nextImg++;
            p.images.add(new String[] {id, url});
            ids.add(id);
        }
        return ids;
    }

    /** Removes the images named by id or by URL; returns their ids. */
    private static JsonArray removeImages(Pkg p, List<String> names) {
        JsonArray ids = new JsonArray();
        for (java.util.Iterator<String[]> it = p.images.iterator(); it.hasNext(); ) {
            String[] img = it.next();
            if (names.contains(img[0]) || names.contains(img[1])) {
                it.remove();
                ids.add(img[0]);
            }
        }
        return ids;
    }

    private String move(long uid, String srcId, String destId, List<String> ids) {
        Pkg src = own(uid, srcId);
        Pkg dest = own(uid, destId);
        if (src == null || dest == null || src == dest) {
            return wrap(-1, "no such packages of this user", null);
        }
        for (String[] img : new ArrayList<>(src.images)) {
            if (ids.contains(img[0])) {
                src.images.remove(img);
                dest.images.add(img);
            }
        }
        return wrap(CODE_OK, "ok", null);
    }

    /** Type 1 orders the user's packages as listed; type 2 orders a package's images, listed from the last to the first. */
    private String sort(long uid, int type, String id, List<String> ids) {
        if (type == 1 && uid > 0) {
            pkgOrder.put(uid, ids);
            return wrap(CODE_OK, "ok", null);
        }
        Pkg p = type == 2 ? own(uid, id) : null;
        if (p == null) {
            return wrap(-1, "no such package of this user", null);
        }
        List<String> order = new ArrayList<>(ids);
        Collections.reverse(order);
        p.images.sort((a, b) -> Integer.compare(rank(order, a[0]), rank(order, b[0])));
        return wrap(CODE_OK, "ok", null);
    }

    /** GetEmoticonMakerListRsp: the package's maker, its owner (only the owner adds images here). */
    private String makers(String id, int page, int num) {
        long owner = 0;
        for (Object[] row : StubData.EMOTICON_PKGS) {
            if (row[0].equals(id)) {
                owner = (Long) row[2];
            }
        }
        Pkg p = id == null || deleted.contains(id) ? null : pkgs.get(id);
        if (p != null) {
            owner = p.uid;
        }
        if (owner == 0) {
            return wrap(-1, "no such emoticon package: " + id, null);
        }
        JsonObject maker = new JsonObject();
        maker.addProperty("uId", owner);
        maker.addProperty("sNickname", nickname(String.valueOf(owner)));
        maker.addProperty("sIcon", image(baseUrl, "user-" + owner));
        List<JsonObject> list = new ArrayList<>();
        list.add(maker);
        return wrap(CODE_OK, "ok", pagedList(list, page, num));
    }

    // ---------------------------------------------------------------- materials

    /** The materials (MaterialItem) of the rows {uid, bi_id} that are the user's. */
    private List<JsonObject> materials(Object[][] rows, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (Object[] row : rows) {
            if (row[0].equals(uid)) {
                for (Object[] m : StubData.MATERIALS) {
                    if (m[1].equals(row[1])) {
                        list.add(material(baseUrl, m));
                    }
                }
            }
        }
        return list;
    }

    private void keepUsed(Map<String, String> params) {
        String bi = params.get("bi_id");
        if (params.get("uId") == null || bi == null) {
            return;
        }
        List<JsonObject> list = used.computeIfAbsent(params.get("uId"), k -> new ArrayList<>());
        list.removeIf(o -> bi.equals(o.get("bi_id").getAsString()));
        JsonObject item = new JsonObject();
        item.addProperty("bi_id", bi);
        item.addProperty("bi_name", params.get("bi_name"));
        item.addProperty("bi_img", params.get("bi_img"));
        item.addProperty("type", params.get("bi_cate_type"));
        list.add(0, item);
    }

    // ---------------------------------------------------------------- shared

    /** The values of a "data" field, a JSON object keyed by index ({"0":"a","1":"b"}). */
    private static List<String> data(Map<String, String> params) {
        List<String> values = new ArrayList<>();
        String json = params.get("data");
        if (json != null && !json.isEmpty()) {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            for (int i = 0; o.has(String.valueOf(i)); i++) {
                values.add(o.get(String.valueOf(i)).getAsString());
            }
        }
        return values;
    }

    private static long longParam(Map<String, String> params, String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
