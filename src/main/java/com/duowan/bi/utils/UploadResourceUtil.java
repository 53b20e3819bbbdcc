/*
 * Builds upload endpoint URLs and the upload request header. buildUploadUrl picks a test or
 * production base from a boolean preference, then appends the app, ftype (the ResType code), uid
 * and trans (1 or 0) query parameters. The picture and video helpers pass the current user's uid.
 * resolveUploadUrl maps known base addresses to full upload URLs.
 */
package com.duowan.bi.utils;

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.HashMap;

/**
 * 上传资源文件
 */
public class UploadResourceUtil {

    public static String getPictureUploadUrl() {
        return buildUploadUrl(UserModel.getUid(), ResType.PICTURE, false);
    }

    public static String getVideoUploadUrl() {
        return buildUploadUrl(UserModel.getUid(), ResType.VIDEO, false);
    }

    public static HashMap<String, String> getUploadHeaders() {
        HashMap<String, String> attach = new HashMap<String, String>();
        attach.put("Dw-Ua", CommonUtils.getClientVersionTag());
        return attach;
    }

    public static String getUploadUrl(long lChannelId, ResType resType) {
        return buildUploadUrl(lChannelId, resType, false);
    }

    /**
     * Example: PICTURE, uid 123 and no transcoding end the URL with ftype=1&uid=123&trans=0.
     */
    public static String buildUploadUrl(long lChannelId, ResType resType, boolean support_trans) {
        StringBuilder builder = new StringBuilder();
        if (PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false)) {
            builder.append("http://fileupload-test.example/fileupload");
        }else{
            builder.append("http://fileupload.example/fileupload");
        }
        builder.append("?app=").append("your_app_id").append("&ftype=").append(resType.mType).append("&uid=").append(lChannelId).append("&trans=").append(support_trans ? 1 : 0);
        return builder.toString();
    }

    /** 转换为文件上传服务器地址，无法识别时返回 null */
    public static String resolveUploadUrl(String uploadUrl){
        // The first known address becomes the current user's picture upload URL. The second gets
        // query parameters appended, with the profile uid, or an empty value when there is no
        // profile or id.
        if ("http://fileupload.example/fileupload".equals(uploadUrl)){
            uploadUrl = getPictureUploadUrl();
        }else if ("http://upload.example/uploader_bi.php".equals(uploadUrl)){
            uploadUrl += "?type=12&app=your_app_id&yyuid=" + (UserModel.getProfile() != null && UserModel.getProfile().tId != null ? UserModel.getProfile().tId.lUid : "");
        }else{
            uploadUrl = null;
        }
        return uploadUrl;
    }

    /**
     * UPLOAD资源类型，如果有新类型，在这里添加
     */
    public enum ResType {
        /**
         * mType is the ftype code sent in the URL; DEFAULT is 15.
         */
        TEXT(0), PICTURE(1), AUDIO(2), VIDEO(3), GZIP(4), DEFAULT(0x0F);

        private int mType;

        ResType(int type) {
            mType = type;
        }
    }
}
