/*
 * Gives one package shape for the emoticon and emoji picker. Instances come from three server
 * response types or from a JSON object string. The static converters map whole response lists one
 * element at a time, keeping their order. getEmojiHistory reads a JSON array from preferences,
 * falling back to a built-in five-entry emoji list, and rebuilds each entry with the JSON
 * constructor. mPkgType stays PKG_TYPE_OFFICIAL unless the emoji constructor or the JSON
 * "pkg_type" key sets it.
 */
package com.duowan.bi.biz.comment.bean;

import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.FloatWinEmojiBean;
import com.duowan.bi.entity.KbRecommendEmoticonPkg;
import com.dralavo.commonutil.util.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageBean implements Serializable {
    public static final int EMO_PKG_CREATED = 0;
    public static final int EMO_TYPE_PKG_COLLECTED = 1;

    public static int PKG_TYPE_EMOJI = 0;
    public static int PKG_TYPE_OFFICIAL = 1;
    public static int PKG_TYPE_USER = 2;

    public int mPkgType = PKG_TYPE_OFFICIAL; // 资源包类型 emoji 官方输出，用户自定义
    public int mIsCollection = -1;
    public String mName;
    public String mId;
    public String mCover;
    public String mType;

    public static final String TAB_DIY = "DIY";

    public EmoticonPackageBean() {

    }


    /**
     * A null or empty input gives a new empty list rather than null; otherwise there is one bean
     * per element, in input order.
     */
    public static ArrayList<EmoticonPackageBean> convert(ArrayList<KbRecommendEmoticonPkg> data) {
        ArrayList<EmoticonPackageBean> resultList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (KbRecommendEmoticonPkg api : data) {
                EmoticonPackageBean item = new EmoticonPackageBean(api);
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * 表情 返回转换类型
     */
    public static ArrayList<EmoticonPackageBean> convertEmoticonBean(ArrayList<EmoticonBeanRsp> data) {
        ArrayList<EmoticonPackageBean> resultList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (EmoticonBeanRsp api : data) {
                EmoticonPackageBean item = new EmoticonPackageBean(api);
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * emoji 返回转换类型
     */
    public static ArrayList<EmoticonPackageBean> convertFloatWinEmojiBean(ArrayList<FloatWinEmojiBean> data) {
        ArrayList<EmoticonPackageBean> resultList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (FloatWinEmojiBean api : data) {
                EmoticonPackageBean item = new EmoticonPackageBean(api);
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * The package tag becomes the id and the tag name becomes the display name; mPkgType keeps its
     * official default.
     */
    public EmoticonPackageBean(KbRecommendEmoticonPkg b) {
        mType = b.type;
        mId = b.tag;
        mName = b.tag_name;
        mCover = b.fcover;
    }

    /**
     * mType is fixed for these entries. The cover is the first image's URL, and it stays null when
     * the image list is null or empty.
     */
    public EmoticonPackageBean(EmoticonBeanRsp resp) {
        mType = "emoticonpacket";
        mId = resp.emoticonId;
        mName = resp.emoticonName;
        if (resp.emoticonList != null && !resp.emoticonList.isEmpty()) {
            mCover = resp.emoticonList.get(0).imgUrl;
        }
    }

    /**
     * Only this constructor and the JSON one set mPkgType to emoji; mType is left null here.
     */
    public EmoticonPackageBean(FloatWinEmojiBean resp) {
        mPkgType = PKG_TYPE_EMOJI;
        mId = resp.emojiId;
        mName = resp.emojiName;
        mCover = resp.emojiUrl;
    }

    /**
     * "pkg_type" is read first and is required. If it is missing, or the text is not valid JSON,
     * the exception is caught before any string field is set, leaving all of them null and
     * mPkgType official. The other keys fall back to "" when absent.
     */
    public EmoticonPackageBean(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            mPkgType = jsonObject.getInt("pkg_type");
            mType = jsonObject.has("type") ? jsonObject.getString("type") : "";
            mId = jsonObject.has("id") ? jsonObject.getString("id") : "";
            mName = jsonObject.has("name") ? jsonObject.getString("name") : "";
            mCover = jsonObject.has("cover") ? jsonObject.getString("cover") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
        emoji默认显示的内容
     */
    private static String getDefaultEmojiHis() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", "大笑");
            jsonObject1.put("pkg_type", PKG_TYPE_EMOJI);
            jsonObject1.put("id", "emoji_05861f0b4a66392cc083bea759b26ee9");
            jsonObject1.put("cover", "http://static.example/bd/201708/25/3ad7a919d6949f59bcce569557950000.jpg?w=64&h=64");
            jsonArray.put(jsonObject1);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("name", "微笑");
            jsonObject2.put("pkg_type", PKG_TYPE_EMOJI);
            jsonObject2.put("id", "emoji_b18a9246080d5f0a7b972b3fc55ad11b");
            jsonObject2.put("cover", "http://static.example/bd/201708/25/3ad7a91aff949f59264f39913a910000.jpg?w=64&h=64");
            jsonArray.put(jsonObject2);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("name", "酷");
            jsonObject3.put("pkg_type", PKG_TYPE_EMOJI);
            jsonObject3.put("id", "emoji_a216b88a422845426ed504a9cf8750ba");
            jsonObject3.put("cover", "http://static.example/bd/201708/25/3ad7a91a11959f59294f9f91a0910000.jpg?w=64&h=64");
            jsonArray.put(jsonObject3);

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("name", "大哭");
            jsonObject4.put("pkg_type", PKG_TYPE_EMOJI);
            jsonObject4.put("id", "emoji_68f8353eb60aeb13f5e73da8616e23f0");
            jsonObject4.put("cover", "http://static.example/bd/201708/25/3ad7a91a1d959f59234fcd91ce910000.jpg?w=64&h=64");
            jsonArray.put(jsonObject4);

            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("name", "发怒");
            jsonObject5.put("pkg_type", PKG_TYPE_EMOJI);
            jsonObject5.put("id", "emoji_072ca32a924242cb99da290ee1a57cf8");
            jsonObject5.put("cover", "http://static.example/bd/201708/25/3ad7a91925959f59b6cee296e3960000.jpg?w=64&h=64");
            jsonArray.put(jsonObject5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * 从缓存中拿数据，解析成 EmoticonPackageBean
     */
    public static ArrayList<EmoticonPackageBean> getEmojiHistory() {
        ArrayList<EmoticonPackageBean> fwEmoticonPkgList = new ArrayList<>();
        String fwEmoticonPkgListStr = PreferenceStore.getStringForRes(R.string.pref_key_fw_emoji_history_s, getDefaultEmojiHis());
        if (!TextUtils.isEmpty(fwEmoticonPkgListStr)) {
            try {
                JSONArray jsonArray = new JSONArray(fwEmoticonPkgListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    EmoticonPackageBean data = new EmoticonPackageBean(jsonArray.get(i).toString());
                    fwEmoticonPkgList.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fwEmoticonPkgList;
    }

}
