/*
 * Holds one log record about an app feature, with its user id, result code and text, and turns it
 * into JSON. The constructors chain toward the six-argument one, filling in the default code and
 * the current user id when callers leave them out. toJson then stamps the device, OS version and
 * network type, strips line breaks and lets Gson serialize the public fields.
 */
package com.duowan.bi.log;

import android.os.Build;

import com.duowan.bi.BiApplication;
import com.duowan.bi.model.UserModel;
import tv.athena.util.NetworkUtils;
import com.google.gson.Gson;

/*
 * Log辅助类
 * */
public class LogInfo {

    public long uid;
    public int code;
    public String device;
    public String network;
    public String city;
    public String os_ver;
    public String bi_name;
    public String function;
    public String desc;
    public String serverIp;

    /**
     * Code recorded by the constructors that take no explicit code.
     */
    private static final int DEFAULT_ERR_CODE = -201;

    public static final String MATERIAL_EDIT_VIDEO = "视频素材生成";
    public static final String MATERIAL_EDIT_VIDEO_SAVE = "视频素材保存";
    public static final String MATERIAL_EDIT_PIC = "图片素材生成";
    public static final String MATERIAL_EDIT_PIC_SAVE = "图片素材保存";
    public static final String MATERIAL_EDIT_LOCAL_VIDEO = "本地化视频素材生成";
    public static final String MATERIAL_EDIT_DUBBING = "配音素材生成";
    public static final String MATERIAL_EDIT_DUBBING_SAVE = "配音素材保存";
    public static final String MATERIAL_EDIT_LOCAL_FACEBLEND_PIC = "本地化人脸融合";
    public static final String MATERIAL_EDIT_CUSTOM = "自定义素材生成";
    public static final String MATERIAL_EDIT_CUSTOM_SAVE = "自定义素材保存";
    public static final String PAY_REQUEST = "购买素材请求";
    public static final String PAY_RESULT = "购买素材结果";
    public static final String MATERIAL_FORM_PIC_UPLOAD = "表单图片上传";
    public static final String MATERIAL_RESULT_PIC_PREVIEW = "图片素材结果预览";

    public LogInfo(String function, String bi_name) {
        this(function, null, bi_name);
    }

    public LogInfo(String function, String bi_name, String desc) {
        this(function, bi_name, DEFAULT_ERR_CODE, desc);
    }

    /**
     * With four arguments, an int third argument selects this overload and sets code, while a long
     * selects the next one and sets uid, so passing 5 sets code 5 and passing 5L sets uid 5.
     */
    public LogInfo(String function, String bi_name, int code, String desc) {
        this(function, bi_name, code, desc, null);
    }

    public LogInfo(String function, String bi_name, long uid, String desc) {
        this(function, bi_name, uid, DEFAULT_ERR_CODE, desc);
    }

    /**
     * When no uid is given, the current user's id from UserModel is recorded at construction time.
     */
    public LogInfo(String function, String bi_name, int code, String desc, String serverIp) {
        this(function, bi_name, UserModel.getUid(), code, desc, serverIp);
    }

    public LogInfo(String function, String bi_name, long uid, int code, String desc) {
        this(function, bi_name, uid, code, desc, null);
    }

    public LogInfo(String function, String bi_name, long uid, int code, String desc, String serverIp) {
        this.function = function;
        this.bi_name = bi_name;
        this.uid = uid;
        this.code = code;
        this.desc = desc;
        this.serverIp = serverIp;
    }

    /**
     * Overwrites fields on this instance, so the record keeps the device data and single-line text
     * after the call, and repeated calls give the same text apart from a changed network type.
     */
    public String toJson() {
        os_ver = Build.VERSION.RELEASE;
        device = Build.MANUFACTURER + "_" + Build.MODEL;
        network = NetworkUtils.getNetworkType(BiApplication.getInstance());
        // Newlines become spaces so the text fields hold no line breaks, e.g. "a\nb" becomes "a
        // b".
        if (function != null) {
            function = function.replace("\n", " ");
        }
        if (bi_name != null) {
            bi_name = bi_name.replace("\n", " ");
        }
        if (desc != null) {
            desc = desc.replace("\n", " ");
        }
        // Gson writes the instance fields, while static constants such as DEFAULT_ERR_CODE are
        // excluded and null fields are omitted by its default settings.
        return new Gson().toJson(this);
    }
}
