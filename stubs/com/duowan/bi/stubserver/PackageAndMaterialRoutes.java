/*
 * Stand-in for the app's server, which can't be had here: the store of every emoticon package
 * (StubData's, copied at the start, and those created here), which HttpApiService's package calls
 * (lists, detail, search, reports) read, and the HTTP {code,msg,data} calls that change a user's
 * own packages (CreateEmoticon, UpdateEmoticon, MoveEmoticon, HandleSortEmoticon), the makers list,
 * and a user's bought and used material lists (paged). It keeps what the app sends: the used
 * materials are kept from SaveUsedMaterial (which HttpApiService then answers).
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

    /** An emoticon package: its images are {imgId, imgUrl}. */
    static final class Pkg {
        String id;
        String name;
        String cover;
        long uid;
        final List<String[]> images = new ArrayList<>();
    }

    /** Every package, by id: StubData's first, then those created here, in the order they were made. */
    private final Map<String, Pkg> pkgs = new LinkedHashMap<>();
    private final Set<String> deleted = new HashSet<>();
    /** uid -> the package ids in the order the user sorted them. */
    private final Map<Long, List<String>> pkgOrder = new HashMap<>();
    /** uid -> the materials the user used, newest first. */
    private final Map<String, List<JsonObject>> used = new HashMap<>();
    private int nextPkg = 1;
    private int nextImg = 1;
    private final String baseUrl;

    PackageAndMaterialRoutes(String baseUrl) {
        this.baseUrl = baseUrl;
        for (Object[] row : StubData.EMOTICON_PKGS) {
            Pkg p = newPkg((String) row[0], (String) row[1], (Long) row[2]);
            p.cover = image(baseUrl, "emoticon-pkg-" + p.id);
            for (Object[] img : StubData.EMOTICONS) {
                if (p.id.equals(img[3])) {
                    p.images.add(new String[] {String.valueOf(img[0]), image(baseUrl, "emoticon-" + img[0])});
                }
            }
        }
    }

    /** The answer of a call served here; null for the others (SaveUsedMaterial is kept, then answered by the caller). */
    synchronized String handle(String key, Map<String, String> params) {
        long uid = longParam(params, "uId");
        switch (key) {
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
                return wrap(CODE_OK, "ok", pagedList(materials(baseUrl, PackageAndMaterialData.BOUGHT, longParam(params, "uid")),
                        intParam(params, "page", 1), PackageAndMaterialData.BOUGHT_PAGE_SIZE));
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

    /** The user's own package (their collected pictures' package is made at its first use); null when it isn't theirs. */
    private Pkg own(long uid, String id) {
        Pkg p = id == null ? null : pkgs.get(id);
        if (p == null && id != null && !deleted.contains(id) && id.equals(uid + "_mystoreloveemoticon")) {
            p = newPkg(id, PackageAndMaterialData.COLLECTED_PACKAGE_NAME, uid);
        }
        return p != null && p.uid == uid ? p : null;
    }

    /** A package that is there (not deleted); null for none. */
    synchronized Pkg pkg(String id) {
        return id == null ? null : pkgs.get(id);
    }

    /** Whether the package was deleted by its owner. */
    synchronized boolean isDeleted(String id) {
        return deleted.contains(id);
    }

    /** A picture collected (StoreEmoticonData type 2) goes into the user's collected pictures' package; taken back, out of it. */
    synchronized void collectImage(long uid, String id, String url, boolean add) {
        String favourites = uid + "_mystoreloveemoticon";
        Pkg p = add || pkgs.containsKey(favourites) ? own(uid, favourites) : null;
        if (p != null) {
            p.images.removeIf(img -> img[0].equals(id));
            if (add) {
                p.images.add(new String[] {id, url});
            }
        }
    }

    /** Every package that is there, in the order they were made. */
    synchronized List<Pkg> packages() {
        return new ArrayList<>(pkgs.values());
    }

    private Pkg newPkg(String id, String name, long uid) {
        Pkg p = new Pkg();
        p.id = id;
        p.name = name;
        p.uid = uid;
        pkgs.put(id, p);
        return p;
    }

    /** The user's own packages, in the user's order. */
    synchronized List<Pkg> ownList(long uid) {
        List<Pkg> list = new ArrayList<>();
        for (Pkg p : pkgs.values()) {
            if (p.uid == uid) {
                list.add(p);
            }
        }
        List<String> order = pkgOrder.get(uid);
        if (order != null) {
            list.sort((a, b) -> Integer.compare(rank(order, a.id), rank(order, b.id)));
        }
        return list;
    }

    private static int rank(List<String> order, String id) {
        int i = order.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE : i;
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
        Pkg p = pkg(id);
        if (p == null) {
            return wrap(-1, "no such emoticon package: " + id, null);
        }
        long owner = p.uid;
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
    /** The StubData materials that rows ({uid, bi_id}) name for the user uid, in the rows' order. */
    static List<JsonObject> materials(String baseUrl, Object[][] rows, long uid) {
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

    static long longParam(Map<String, String> params, String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
