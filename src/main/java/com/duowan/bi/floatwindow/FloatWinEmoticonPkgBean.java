/*
 * Describes one emoticon package in the keyboard: an official recommendation, a user collection,
 * or an emoji category. It can be built from a recommended package, from an emoji category, or
 * from the JSON string that getJsonString writes. Two beans are equal only by a non-empty id.
 */
package com.duowan.bi.floatwindow;

import android.text.TextUtils;

import com.duowan.bi.entity.FloatWinEmojiBean;
import com.duowan.bi.entity.KbRecommendEmoticonPkg;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情键盘IndexCount的表情包bean
 */

public class FloatWinEmoticonPkgBean implements Serializable {
    /**
     * The package kinds held in mPkgType.
     */
    public static int PKG_TYPE_OFFICIAL = 1;//官方表情包推荐
    public static int PKG_TYPE_USER = 2;//用户的收藏的 动态表情
    public static int PKG_TYPE_EMOJI = 0;
    public String mId;
    public String mName;
    public String mCover;
    public String mType;
    /**
     * Set only by the three-argument constructor, and never written to JSON.
     */
    public int mIsCollection;

    // PKG_TYPE_EMOJI 表情
    // PKG_TYPE_OFFICIAL 官方
    // PKG_TYPE_USER 用户
    public int mPkgType = PKG_TYPE_OFFICIAL;

    public FloatWinEmoticonPkgBean() {
    }

    /**
     * Both ids must be non-empty and equal, so a bean with an empty id does not equal even itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj == null || !(obj instanceof FloatWinEmoticonPkgBean)) {
            return res;
        }

        FloatWinEmoticonPkgBean bean = (FloatWinEmoticonPkgBean) obj;
        if (bean != null && !TextUtils.isEmpty(bean.mId) && !TextUtils.isEmpty(mId) && bean.mId.equals(mId)) {
            res = true;
        }
        return res;
    }

    /**
     * Null or empty strings are written as "" so the String constructor reads them back as "".
     * mIsCollection is not included.
     */
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg_type", mPkgType);
            jsonObject.put("type", TextUtils.isEmpty(mType) ? "" : mType);
            jsonObject.put("id", TextUtils.isEmpty(mId) ? "" : mId);
            jsonObject.put("name", TextUtils.isEmpty(mName) ? "" : mName);
            jsonObject.put("cover", TextUtils.isEmpty(mCover) ? "" : mCover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public FloatWinEmoticonPkgBean(KbRecommendEmoticonPkg pkg, int pkgType) {
        this.mPkgType = pkgType;
        this.mType = pkg.type;
        // The package's tag serves as the id and tag_name as the display name.
        this.mId = pkg.tag;
        this.mName = pkg.tag_name;
        this.mCover = pkg.fcover;
    }

    public FloatWinEmoticonPkgBean(KbRecommendEmoticonPkg pkg, int pkgType, int isCollection) {
        this.mPkgType = pkgType;
        this.mType = pkg.type;
        this.mId = pkg.tag;
        this.mName = pkg.tag_name;
        this.mCover = pkg.fcover;
        this.mIsCollection = isCollection;
    }

    public FloatWinEmoticonPkgBean(FloatWinEmojiBean emojiPkg) {
        // mType stays null for emoji categories, and the category image URL becomes the cover.
        this.mPkgType = PKG_TYPE_EMOJI;
        this.mId = emojiPkg.emojiId;
        this.mName = emojiPkg.emojiName;
        this.mCover = emojiPkg.emojiUrl;
    }

    /**
     * @param pkg json数据
     */
    public FloatWinEmoticonPkgBean(String pkg) {
        // pkg_type is required. If it is missing, getInt throws, and the bean keeps the default
        // PKG_TYPE_OFFICIAL with every string field null. Missing optional keys become "".
        try {
            JSONObject jsonObject = new JSONObject(pkg);
            this.mPkgType = jsonObject.getInt("pkg_type");
            this.mType = jsonObject.has("type") ? jsonObject.getString("type") : "";
            this.mId = jsonObject.has("id") ? jsonObject.getString("id") : "";
            this.mName = jsonObject.has("name") ? jsonObject.getString("name") : "";
            this.mCover = jsonObject.has("cover") ? jsonObject.getString("cover") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
