/*
 * Models one selectable face, either a real face or an add-button entry, told apart by the item
 * type returned from getItemType, and keeps app-wide face settings in preferences. Static helpers
 * read and write the issued mode and face style, with defaults of single and color. They also keep
 * a recent user-name list as one string of names, each followed by &&, newest first and capped at
 * NAME_MAX entries. Instance methods pick the gray or color face URL by style, download both faces
 * to hashed paths in the SdTemp cache, and check those paths for an existing file.
 */
package com.duowan.bi.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.duowan.bi.R;
import com.duowan.bi.utils.CommonUtils;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.HashUtils;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class FaceObjImg implements Serializable, MultiItemEntity {
    public static final int FACE_ISSUED_SINGLE = 1;
    public static final int FACE_ISSUED_DUET = 2;
    public static final int FACE_STYLE_GRAY = 0;
    public static final int FACE_STYLE_COLOR = 1;

    public static final int ITEM_TYPE_ADD = 0;
    public static final int ITEM_TYPE_FACE = 1;

    public String colorFaceUrl;  //彩色脸
    public String imgId;       //  样例图片ID
    public String imgUrl;         //  样例图片地址
    public String faceUrl;        //  人脸地址
    public String faceGroupId;   // 分组ID

    public int mItemType = ITEM_TYPE_FACE;


    /**
     * Returns FACE_ISSUED_SINGLE until a value has been stored.
     */
    public static int getFaceIssued() {
        int issued = PreferenceStore.getIntForRes(R.string.pref_key_face_issued_i, FACE_ISSUED_SINGLE);
        return issued;
    }

    public static void setFaceIssued(int issued) {
        PreferenceStore.putIntForRes(R.string.pref_key_face_issued_i, issued);
    }

    /**
     * Defaults to FACE_STYLE_COLOR when nothing is stored.
     */
    public static int getFaceStyle() {
        int style = PreferenceStore.getIntForRes(R.string.pref_key_face_style_i, FACE_STYLE_COLOR);
        return style;
    }

    public static void setFaceStyle(int style) {
        PreferenceStore.putIntForRes(R.string.pref_key_face_style_i, style);
    }

    public static void setLastUserName(String name) {
    }

    public static final String NAME_SPLIT = "&&";
    public static final int NAME_MAX = 8;

    public static void updateUserName(String name) {
        addUserName(name);
    }

    // 已废弃，始终返回 null
    public static String getLastUserName() {
        return null;
    }

    /**
     * Reads at most the first NAME_MAX parts of the stored string, skipping empty parts and any
     * part equal to getLastUserName's result.
     */
    public static ArrayList<String> getCandidateUserNameList() {
        String last = getLastUserName();
        ArrayList<String> list = new ArrayList<String>();
        String savedNames = PreferenceStore.getStringForRes(R.string.pref_key_user_name_s, "");
        LogUtil.logDebug(savedNames);
        if (!TextUtils.isEmpty(savedNames)) {
            String[] strs = savedNames.split(NAME_SPLIT);
            if (strs != null) {
                for (int i = 0; i < strs.length && i < NAME_MAX; i++) {
                    if (!TextUtils.isEmpty(strs[i]) && !strs[i].equals(last)) {
                        list.add(strs[i]);    // 去除现有的name
                    }
                }
            }
        }
        return list;
    }

    /**
     * Keeps every non-empty part among the first NAME_MAX; an empty store yields an empty list.
     */
    public static ArrayList<String> getAllUserName() {
        ArrayList<String> list = new ArrayList<String>();
        String savedNames = PreferenceStore.getStringForRes(R.string.pref_key_user_name_s, "");
        if (!TextUtils.isEmpty(savedNames)) {
            String[] strs = savedNames.split(NAME_SPLIT);
            if (strs != null) {
                for (int i = 0; i < strs.length && i < NAME_MAX; i++) {
                    if (!TextUtils.isEmpty(strs[i])) {
                        list.add(strs[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Moves an existing name to the front or inserts a new one there. Example: with a&&b&& stored,
     * adding b removes b&& to leave a&&, prepends b&& to give b&&a&&, then rebuilds the string
     * from the split parts. String.split drops the trailing empty part, and the loop keeps at most
     * NAME_MAX names, each followed by &&.
     */
    public static void addUserName(String name) {
        if (!TextUtils.isEmpty(name)) {
            String oldStr = PreferenceStore.getStringForRes(R.string.pref_key_user_name_s, "");
            String newStr = name + NAME_SPLIT;
            if (oldStr.contains(newStr)) {
                oldStr = oldStr.replace(newStr, "");
            }
            newStr = newStr + oldStr;
            String[] strs = newStr.split(NAME_SPLIT);
            newStr = "";
            for (int i = 0; i < strs.length && i < NAME_MAX; i++) {
                newStr = newStr + strs[i] + NAME_SPLIT;
            }

            PreferenceStore.putStringForRes(R.string.pref_key_user_name_s, newStr);
        }
    }

    /**
     * String.replace removes every occurrence of the name followed by &&; no trimming to NAME_MAX
     * is needed because the list only shrinks.
     */
    public static void delUserName(String name) {
        if (!TextUtils.isEmpty(name)) {
            String oldStr = PreferenceStore.getStringForRes(R.string.pref_key_user_name_s, "");
            String newStr = name + NAME_SPLIT;
            if (oldStr.contains(newStr)) {
                oldStr = oldStr.replace(newStr, "");
            }
            PreferenceStore.putStringForRes(R.string.pref_key_user_name_s, oldStr);
        }
    }

    public FaceObjImg() {
        mItemType = ITEM_TYPE_FACE;
    }

    /**
     * The no-argument constructor makes a face entry; pass ITEM_TYPE_ADD here for the add entry.
     */
    public FaceObjImg(int itemType) {
        this.mItemType = itemType;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    /**
     * Downloads the gray and the color face separately, skipping either URL when it is empty.
     */
    public void downloadFace() {
        if (!TextUtils.isEmpty(faceUrl)) {
            String path = getFacePathByUrl(faceUrl);
            FileLoader.INSTANCE.downloadFile(path, faceUrl, true, false, null);
        }
        if (!TextUtils.isEmpty(colorFaceUrl)) {
            String path = getFacePathByUrl(colorFaceUrl);
            FileLoader.INSTANCE.downloadFile(path, colorFaceUrl, true, false, null);
        }
    }

    /**
     * Returns null for an empty URL or a missing cache directory. The file name is HashUtils.hash
     * of the URL, so downloadFace and isFaceFileExist resolve the same file.
     */
    private String getFacePathByUrl(String url) {
        String facePath = null;
        if (!TextUtils.isEmpty(url)) {
            File dirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            if (dirFile != null) {
                facePath = new File(dirFile, HashUtils.hash(url)).getAbsolutePath();
            }
        }
        return facePath;
    }

    public String getFaceFilePath(int faceStyle) {
        // Any style other than FACE_STYLE_GRAY, unknown values included, selects the color URL.
        String url = (faceStyle == FACE_STYLE_GRAY) ? faceUrl : colorFaceUrl;
        return getFacePathByUrl(url);
    }

    public String getFaceUrl(int faceStyle) {
        String url = (faceStyle == FACE_STYLE_GRAY) ? faceUrl : colorFaceUrl;
        return url;
    }

    /**
     * False when the chosen URL is empty, no cache directory exists, or the file is absent.
     */
    public boolean isFaceFileExist(int faceStyle) {
        String url = (faceStyle == FACE_STYLE_GRAY) ? faceUrl : colorFaceUrl;
        String path = getFacePathByUrl(url);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        } else {
            return false;
        }
    }
}
