/*
 * Stand-in server routes (see StubServer) of the material edit page: a material by its bid (from
 * MaterialData, or a StubData material as a picture form), making a MaterialData material
 * (getimg_v2.php), the share-lock picture, and WeChat Pay orders (made and kept; they stay unpaid).
 * HttpApiService hands each call here first; null means "not mine".
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MaterialRoutes {

    private final String baseUrl;
    /** Orders made: {bi_id, uid, prepay id}; none is ever paid here. */
    final List<String[]> orders = new ArrayList<>();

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

    /** getMomentDetail by a material's bid (no moment id) asks for the moment that holds its comments. */
    static com.duowan.bi.wup.ZB.MomentDetailReq byMaterial(com.duowan.bi.wup.ZB.MomentDetailReq r) {
        Object[] row = row(r.sBiId);
        if (r.lMomId == 0 && row != null) {
            r.lMomId = (Long) row[7];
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
        for (Object[] m : StubData.MATERIALS) {
            if (m[1].equals(bid)) {
                return wrap(1, "ok", material(new Object[]{m[1], m[2], "pic", "input", 0, "", 0, 0L}));
            }
        }
        return wrap(-1, "no such material: " + bid, null);
    }

    private JsonObject material(Object[] row) {
        String id = (String) row[0];
        String form = (String) row[3];
        JsonObject item = new JsonObject();
        item.addProperty("bi_id", id);
        item.addProperty("bi_name", (String) row[1]);
        item.addProperty("bi_cate_type", (String) row[2]);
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
            item.addProperty("video_source", baseUrl + "/zip/" + id + ".zip");
        }
        if ("h5".equals(form)) {
            item.addProperty("bi_preview_h5url", baseUrl + "/h5/" + id + ".html");
        }
        JsonArray fields = new JsonArray();
        if ("input".equals(form)) {
            JsonObject text = field("text1", "input", "Text");
            if ("custom".equals(row[2])) {
                // composed on the device: the text's place and colours over the background picture
                item.addProperty("bi_background", baseUrl + "/img/" + id + "-background.png");
                text.addProperty("position", "20,20,220,80");
                text.addProperty("color", "262626");
                text.addProperty("bgcolor", "0");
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
        rsp.addProperty("code", 0);
        rsp.addProperty("msg", "ok");
        rsp.addProperty("url", baseUrl + (video ? "/video/" + name + ".mp4" : "/img/" + name + ".png"));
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
        o.addProperty("paySign", Integer.toHexString((biId + prepayId).hashCode()));
        return wrap(1, "ok", o);
    }

    private static String wrap(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o.toString();
    }
}
