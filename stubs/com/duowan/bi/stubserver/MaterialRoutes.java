/*
 * Stand-in server routes (see StubServer) of the material edit page: a material by its bid (from
 * MaterialData, or a StubData material as a picture form), making a MaterialData material
 * (getimg_v2.php), the share-lock picture, the users' own materials (those that PackageAndMaterialData
 * names and those saved by SaveCustomMaterial392, listed by getCustomMaterial), WeChat Pay orders
 * (made and kept; they stay unpaid) and the users' material coupons (listed; unlockMaterial spends one).
 * HttpApiService hands each call here first; null means "not mine".
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.duowan.bi.stubserver.HttpApiService.intParam;
import static com.duowan.bi.stubserver.HttpApiService.nickname;
import static com.duowan.bi.stubserver.HttpApiService.pagedList;
import static com.duowan.bi.stubserver.HttpApiService.wrap;

final class MaterialRoutes {

    private final String baseUrl;
    /** Orders made: {bi_id, uid, prepay id}; none is ever paid here. */
    final List<String[]> orders = new ArrayList<>();
    /** Each use of a material: {bi_id, uid, its time as the used history shows it}. */
    private final List<String[]> uses = new ArrayList<>();
    /** Materials that users made and saved: {bi_id, uid, bi_img, bi_preview_img, bi_background, json_data}. */
    private final List<String[]> customs = new ArrayList<>();
    /** Coupons left, by uid: bought through WeChat Pay, which never pays here, so only a test's own call gives them. */
    final Map<String, Integer> coupons = new java.util.HashMap<>();

    MaterialRoutes(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String handle(String key, Map<String, String> params) {
        switch (key) {
            case "apiBiList_cate_new.php":
                return params.containsKey("bid") ? detail(params.get("bid")) : null;
            case "getimg_v2.php":
                return row(params.get("type")) != null ? make(row(params.get("type")), params.get("data")) : null;
            case "doutu/apiDoutuExt.php?GetShareImg":
                JsonObject share = new JsonObject();
                share.addProperty("img", baseUrl + "/img/share-lock-" + params.get("uId") + ".png");
                return wrap(1, "ok", share);
            case "commom/apiCustomMaterial.php?incNumAndMakeLog":
                if (params.get("bi_id") == null) {
                    return wrap(-1, "no bi_id", null);
                }
                uses.add(new String[]{params.get("bi_id"), params.get("uId"),
                        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date())});
                return wrap(1, "ok", null);
            case "commom/apiCustomMaterial.php?getUserInfoAndDoTimes":
                return author(params.get("bi_id"));
            case "commom/apiCustomMaterial.php?getCustomMaterialLog":
                return usersOf(params.get("bi_id"), intParam(params, "page", 1), intParam(params, "num", 20));
            case "commom/apiCustomMaterial.php?SaveCustomMaterial392":
                if (params.get("bi_img") == null || params.get("json_data") == null) {
                    return wrap(-1, "no picture or data", null);
                }
                customs.add(new String[]{"custom_" + (customs.size() + 1), params.get("uId"), params.get("bi_img"),
                        params.get("bi_preview_img"), params.get("bi_background"), params.get("json_data")});
                return wrap(1, "ok", new JsonObject());
            case "commom/apiCustomMaterial.php?getCustomMaterial":
                return wrap(1, "ok", pagedList(customsOf(params), intParam(params, "page", 1),
                        intParam(params, "num", 20)));
            case "commom/apiMaterialDraft.php?GetMaterialRecommend":
                return recommend(params.get("bi_id"), params.get("type"));
            case "commom/apiMember.php?getVideoSource":
                return videoSource(params.get("bi_id"));
            case "commom/apiMember.php?getMemberBuyInfo":
                JsonArray products = new JsonArray();
                for (Object[] p : MaterialData.MEMBER_PRODUCTS) {
                    JsonObject item = new JsonObject();
                    item.addProperty("bi_id", (String) p[0]);
                    item.addProperty("app_price", (Float) p[1]);
                    item.addProperty("app_display_price", (Float) p[2]);
                    item.addProperty("tag", (String) p[3]);
                    products.add(item);
                }
                JsonObject buyInfo = new JsonObject();
                buyInfo.add("list", products);
                return wrap(1, "ok", buyInfo);
            case "commom/apiMaterial.php?getUserCouponList":
                JsonObject goods = new JsonObject();
                goods.addProperty("bi_id", MaterialData.COUPON_PACK[0]);
                goods.addProperty("price", MaterialData.COUPON_PACK[1]);
                goods.addProperty("bi_submit_name", MaterialData.COUPON_PACK[2]);
                JsonArray mine = new JsonArray();
                if (couponsOf(params.get("uid")) > 0) {
                    JsonObject coupon = new JsonObject();
                    coupon.addProperty("left_times", couponsOf(params.get("uid")));
                    coupon.addProperty("end_time", java.time.LocalDate.now().plusDays(30).toString());
                    mine.add(coupon);
                }
                JsonObject list = new JsonObject();
                list.add("goods_info", goods);
                list.add("coupon_list", mine);
                return wrap(1, "ok", list);
            case "commom/apiMaterial.php?unlockMaterial":
                if (couponsOf(params.get("uid")) <= 0 || row(params.get("bi_id")) == null) {
                    return wrap(-1, "no coupon left", null);
                }
                coupons.put(params.get("uid"), couponsOf(params.get("uid")) - 1);
                return wrap(1, "ok", null);
            case "interface/public/getBiFamily":
                JsonArray apps = new JsonArray();
                for (String[] a : MaterialData.FAMILY_APPS) {
                    JsonObject app = new JsonObject();
                    app.addProperty("app_name", a[0]);
                    app.addProperty("app_package", a[1]);
                    app.addProperty("app_desc", a[2]);
                    app.addProperty("app_img", baseUrl + "/img/family-" + a[1] + ".png");
                    app.addProperty("card_img", baseUrl + "/img/family-card-" + a[1] + ".png");
                    apps.add(app);
                }
                JsonObject family = new JsonObject();
                family.add("list", apps);
                return wrap(1, "ok", family);
            case "app/index.php?wechatpay/unifiedorder":
                return order(params.get("bi_id"), params.get("uid"));
            case "app/index.php?wechatpay/getOrderResultForApp":
                JsonObject result = new JsonObject();
                result.addProperty("buy_state", 0);
                result.addProperty("coupons_num", 0);
                return wrap(1, "ok", result);
            default:
                return null;
        }
    }

    private int couponsOf(String uid) {
        Integer n = coupons.get(uid);
        return n == null ? 0 : n;
    }

    /** getVipInfo: nobody is a member here (membership is bought through WeChat Pay); the member kinds and prices. */
    static com.duowan.bi.wup.ZB.VipInfoRsp vipInfo() {
        com.duowan.bi.wup.ZB.VipInfoRsp rsp = new com.duowan.bi.wup.ZB.VipInfoRsp();
        rsp.vItem = new ArrayList<>();
        for (Object[] p : MaterialData.MEMBER_PRODUCTS) {
            com.duowan.bi.wup.ZB.VipTypeItem item = new com.duowan.bi.wup.ZB.VipTypeItem();
            item.eType = (Integer) p[4];
            item.sDesc = (String) p[5];
            item.iMoney = (Integer) p[6];
            rsp.vItem.add(item);
        }
        return rsp;
    }

    /**
     * getMomentDetail by a material's or an emoticon package's id (no moment id) asks for the moment
     * that holds its comments.
     */
    static com.duowan.bi.wup.ZB.MomentDetailReq byMaterial(com.duowan.bi.wup.ZB.MomentDetailReq r) {
        Object[] row = row(r.sBiId);
        if (r.lMomId == 0 && row != null) {
            r.lMomId = (Long) row[7];
        }
        for (Object[] pkg : MaterialData.EMOTICON_PKG_MOMENTS) {
            if (r.lMomId == 0 && pkg[0].equals(r.sBiId)) {
                r.lMomId = (Long) pkg[1];
            }
        }
        return r;
    }

    private static Object[] row(String biId) {
        for (Object[] row : MaterialData.MATERIALS) {
            if (row[0].equals(biId)) {
                return row;
            }
        }
        return null;
    }

    private String detail(String bid) {
        Object[] row = row(bid);
        if (row != null) {
            return wrap(1, "ok", material(row));
        }
        for (String[] c : customs) {
            if (c[0].equals(bid)) {
                return wrap(1, "ok", custom(c));
            }
        }
        for (Object[] m : StubData.MATERIALS) {
            if (m[1].equals(bid)) {
                return wrap(1, "ok", material(new Object[]{m[1], m[2], "pic", "input", 0, "", 0, 0L, 0L, m[3]}));
            }
        }
        return wrap(-1, "no such material: " + bid, null);
    }

    private static JsonObject custom(String[] c) {
        JsonObject item = new JsonObject();
        item.addProperty("bi_id", c[0]);
        item.addProperty("bi_name", c[0]);
        item.addProperty("bi_cate_type", "custom");
        item.addProperty("uid", c[1]);
        item.addProperty("bi_img", c[2]);
        item.addProperty("bi_preview_img", c[3]);
        item.addProperty("bi_background", c[4]);
        item.add("bi_form", new JsonParser().parse(c[5]));
        return item;
    }

    /** The user's own materials: those saved here, the latest first, then those that PackageAndMaterialData names. */
    private List<JsonObject> customsOf(Map<String, String> params) {
        String uid = params.get("uId");
        List<JsonObject> list = new ArrayList<>();
        for (int i = customs.size() - 1; i >= 0; i--) {
            if (customs.get(i)[1] != null && customs.get(i)[1].equals(uid)) {
                list.add(custom(customs.get(i)));
            }
        }
        list.addAll(PackageAndMaterialRoutes.materials(baseUrl, PackageAndMaterialData.CUSTOM,
                PackageAndMaterialRoutes.longParam(params, "uId")));
        return list;
    }

    private JsonObject material(Object[] row) {
        String id = (String) row[0];
        String form = (String) row[3];
        JsonObject item = new JsonObject();
        item.addProperty("bi_id", id);
        item.addProperty("bi_name", (String) row[1]);
        item.addProperty("bi_cate_type", (String) row[2]);
        item.addProperty("type", (String) row[9]);
        item.addProperty("bi_img", baseUrl + "/img/" + id + ".png");
        item.addProperty("bi_preview_img", baseUrl + "/img/" + id + "-preview.png");
        item.addProperty("bi_required", (Integer) row[4]);
        item.addProperty("shareFrom", (Integer) row[6]);
        if (!((String) row[5]).isEmpty()) {
            item.addProperty("price", (String) row[5]);
            item.addProperty("show_toast", 1);
            JsonArray toast = new JsonArray();
            toast.add(toast("goods", id, (String) row[5], "单个素材"));
            toast.add(toast("goods", "MEMBER_ONE_YEAR", "68", "全部素材免费用"));
            item.add("toast", toast);
        }
        if ("video".equals(row[2])) {
            item.addProperty("bi_preview_video", baseUrl + "/video/" + id + "-preview.mp4");
        }
        if ("local_sdk_video".equals(row[2]) || "img".equals(form)) {
            item.addProperty("video_source", templateUrl(row));
        }
        if ("local_sdk_video".equals(row[2])) {
            templateInputs(item, MaterialData.templateInputs(id));
        }
        if (form.startsWith("h5")) {
            item.addProperty("bi_preview_h5url", baseUrl + "/h5/" + id + ".html");
        }
        for (int i = 10; i < row.length; i++) {
            for (String field : ((String) row[i]).split("&")) {
                String[] kv = field.split("=", 2);
                if ("member_toast".equals(kv[0])) {
                    JsonObject member = toast("goods", "MEMBER_ONE_YEAR", "68", "开通会员，全部素材免费用");
                    member.addProperty("toast_title", kv[1]);
                    JsonArray toast = new JsonArray();
                    toast.add(member);
                    item.add("toast", toast);
                } else {
                    item.addProperty(kv[0], kv[1]);
                }
            }
        }
        JsonArray fields = new JsonArray();
        if (form.endsWith("input")) {
            JsonObject text = field("text1", "input", "Text");
            if ("custom".equals(row[2])) {
                // composed on the device: the text's place and colours over the background picture
                item.addProperty("bi_background", baseUrl + "/img/" + id + "-background.png");
                text.addProperty("position", "20,20,220,80");
                text.addProperty("color", "262626");
                text.addProperty("bgcolor", "0");
            }
            if (form.startsWith("h5")) {
                text.addProperty("page", 1); // the H5 form's page, beside the first preview picture
            }
            fields.add(text);
        } else if ("img".equals(form)) {
            JsonObject face = new JsonObject();
            face.addProperty("effect", MaterialData.FACE_BLEND_FILES[0]);
            face.addProperty("mark_pic", MaterialData.FACE_BLEND_FILES[1]);
            JsonArray landmark = new JsonArray();
            landmark.add(MaterialData.FACE_BLEND_FILES[2]);
            face.add("landmark", landmark);
            JsonObject img = field("img1", "img", "Face");
            img.add("face_info", face);
            fields.add(img);
        }
        item.add("bi_form", fields);
        return item;
    }

    /** MaterialUsedHistoryRsp: who used the material, latest first, page by page. */
    private String usersOf(String biId, int page, int num) {
        List<String[]> mine = new ArrayList<>();
        for (int i = uses.size() - 1; i >= 0; i--) {
            if (uses.get(i)[0].equals(biId)) {
                mine.add(uses.get(i));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i >= 0 && i < mine.size() && i < page * num; i++) {
            String uid = mine.get(i)[1];
            JsonObject u = new JsonObject();
            u.addProperty("uId", uid);
            u.addProperty("sNickname", nickname(uid));
            u.addProperty("sIcon", baseUrl + "/img/user-" + uid + ".png");
            u.addProperty("create_time", mine.get(i)[2]);
            list.add(u);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("totalCount", mine.size());
        rsp.addProperty("totalPageCount", num <= 0 ? 0 : (mine.size() + num - 1) / num);
        rsp.add("list", list);
        return wrap(1, "ok", rsp);
    }

    /** MaterialAuthorRsp: who made the material and how many times it was used. */
    private String author(String biId) {
        String uid = null;
        Object[] row = row(biId);
        if (row != null && (Long) row[8] != 0) {
            uid = String.valueOf(row[8]);
        }
        for (String[] c : customs) {
            if (c[0].equals(biId)) {
                uid = c[1];
            }
        }
        for (Object[] c : PackageAndMaterialData.CUSTOM) {
            if (c[1].equals(biId)) {
                uid = String.valueOf(c[0]);
            }
        }
        if (uid == null) {
            return wrap(-1, "not a user's material: " + biId, null);
        }
        int used = 0;
        for (String[] u : uses) {
            used += u[0].equals(biId) ? 1 : 0;
        }
        JsonObject a = new JsonObject();
        a.addProperty("uId", uid);
        a.addProperty("bi_id", biId);
        a.addProperty("used_count", used);
        a.addProperty("sNickname", nickname(uid));
        a.addProperty("sIcon", baseUrl + "/img/user-" + uid + ".png");
        return wrap(1, "ok", a);
    }

    /** The other free materials of the data set, of the material's category type (any, when none is sent). */
    private String recommend(String biId, String type) {
        JsonArray list = new JsonArray();
        for (Object[] row : MaterialData.MATERIALS) {
            if (!row[0].equals(biId) && (Integer) row[4] == 0 && (Integer) row[6] == 0
                    && (type == null || type.isEmpty() || type.equals(row[9]))) {
                list.add(material(row));
            }
        }
        return wrap(1, "ok", list);
    }

    /** GetVideoSourceResult: a material's template zip; a paid or watch-ad material's is kept back (never bought here). */
    private String videoSource(String biId) {
        Object[] row = row(biId);
        if (row == null) {
            return wrap(-1, "no such material: " + biId, null);
        }
        if ((Integer) row[4] != 0) {
            return wrap(-1, "not bought", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("bi_id", biId);
        o.addProperty("video_source", templateUrl(row));
        return wrap(1, "ok", o);
    }

    /** Where a material's template zip is: a local video template's or face blend's is built and served by the effect server. */
    private String templateUrl(Object[] row) {
        boolean built = "local_sdk_video".equals(row[2]) || "img".equals(row[3]);
        return baseUrl + (built ? "/effect/template_" : "/zip/") + row[0] + ".zip";
    }

    /** A local video template's video input, output and inputs (MaterialData.TEMPLATE_VIDEO, templateInputs), as the template editor reads them. */
    private static void templateInputs(JsonObject item, Object[][] rows) {
        JsonObject video = new JsonObject();
        video.addProperty("video_path", MaterialData.TEMPLATE_VIDEO[0]);
        video.addProperty("video_effect", MaterialData.TEMPLATE_VIDEO[1]);
        item.add("video_input", video);
        item.add("video_output", new JsonObject());
        JsonArray inputs = new JsonArray();
        for (Object[] in : rows) {
            JsonObject input = new JsonObject();
            input.addProperty("id", (String) in[0]);
            input.addProperty("type", (String) in[1]);
            input.addProperty("title", (String) in[2]);
            if ("camera".equals(in[1])) {
                JsonObject take = new JsonObject();
                take.addProperty("output_path", (String) in[3]);
                JsonArray takes = new JsonArray();
                takes.add(take);
                input.add("multi_camera_info", takes);
            } else {
                input.addProperty("path", (String) in[3]);
            }
            if (!((String) in[4]).isEmpty()) {
                input.addProperty("mask", (String) in[4]);
            }
            if ((Integer) in[5] > 0) {
                input.addProperty("max_length", (Integer) in[5]);
            }
            if ((Integer) in[6] > 0) {
                input.addProperty("width", (Integer) in[6]);
                input.addProperty("height", (Integer) in[7]);
            }
            if (in.length > 8) {
                input.addProperty("font_name", (String) in[8]);
                input.addProperty("font_path", (String) in[9]);
                input.addProperty("tts_path", (String) in[10]);
            }
            inputs.add(input);
        }
        item.add("input_list", inputs);
    }

    private static JsonObject field(String id, String type, String label) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("type", type);
        f.addProperty("label", label);
        return f;
    }

    private static JsonObject toast(String type, String biId, String price, String text) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("bi_id", biId);
        t.addProperty("toast_price", price);
        t.addProperty("toast_text", text);
        return t;
    }

    /** GetImageRsp (unwrapped): the made picture, or the made video for a video material. */
    private String make(Object[] row, String data) {
        JsonObject rsp = new JsonObject();
        JsonObject form;
        try {
            form = new JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            rsp.addProperty("code", -1);
            rsp.addProperty("msg", "bad form data");
            return rsp.toString();
        }
        String name = "made-" + row[0] + "-" + Integer.toHexString(form.toString().hashCode());
        boolean video = "video".equals(row[2]);
        boolean h5 = ((String) row[3]).startsWith("h5");
        rsp.addProperty("code", 0);
        rsp.addProperty("msg", "ok");
        rsp.addProperty("url", baseUrl + (video ? "/video/" + name + ".mp4" : h5 ? "/h5/" + name + ".html" : "/img/" + name + ".png"));
        rsp.addProperty("display", "normal");
        rsp.addProperty("width", 240);
        rsp.addProperty("height", 240);
        rsp.addProperty("name", (String) row[1]);
        return rsp.toString();
    }

    /** GetPayOrderRsp: an order is made for the item and kept; paying it is WeChat's, which never pays here. */
    private String order(String biId, String uid) {
        if (biId == null || biId.isEmpty()) {
            return wrap(-1, "no bi_id", null);
        }
        String prepayId = "wx_prepay_" + (orders.size() + 1);
        orders.add(new String[]{biId, uid, prepayId});
        JsonObject o = new JsonObject();
        o.addProperty("appId", "stand-in-app");
        o.addProperty("prepayId", prepayId);
        o.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
        o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("packageValue", "Sign=WXPay");
        o.addProperty("partnerId", "stand-in-partner");
        o.addProperty("signType", "MD5");
        // paySign here is only the hex Java hash of the bi_id and prepay id, though signType says
        // MD5; WeChat Pay checks an MD5 sign computed over the sorted payment fields with the
        // merchant's key, so a real WeChat client cannot pay this order.
        o.addProperty("paySign", Integer.toHexString((biId + prepayId).hashCode()));
        return wrap(1, "ok", o);
    }
}
