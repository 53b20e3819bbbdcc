/*
 * Serializable play record whose getters lazily pull values out of its JSON string fields and
 * cache them: ext from meta, and of_message and the extension_res list from shareList. When a key
 * is absent or parsing throws, the getter logs the error and keeps its fallback, "{}" for the
 * strings and an empty list for the resources. setRes swaps the cached list directly.
 */
package com.yy.bi.videoeditor.elbedex;

import androidx.annotation.Keep;

import com.bi.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.dralavo.commonutil.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;

@Keep
public class PlayInfoView implements Serializable {

    public String playId;
    public long uid;
    public String meta;
    //本次播放分享相关数据
    public String shareList;
    /**
     *  uid-name
     * */
    public Map<Long, String> nameList;

    private String mExt;

    /**
     * The cache test is blankness, not null, so an "ext" value that is an empty string is parsed
     * again on every call.
     */
    public String getExt(){
        if (StringUtils2.isBlank(mExt)) {
            mExt = "{}";
            try {
                JSONObject jsonObject = new JSONObject(meta);
                if (jsonObject.has("ext")) {
                    // optString returns non-string values as their JSON text, so a nested ext
                    // object comes back as a JSON string.
                    mExt = jsonObject.optString("ext");
                }
            } catch (Exception e) {
                KLog.error("PlayInfoView", "getExt fail : ", e);
                e.printStackTrace();
            }
        }
        return mExt;
    }

    private String mOfMessage;

    /**
     * Same lazy pattern as getExt, but a blank shareList skips parsing and leaves "{}".
     */
    public String getOfMessage() {
        if (StringUtils2.isBlank(mOfMessage)) {
            mOfMessage = "{}";
            if (!StringUtils2.isBlank(shareList)) {
                try {
                    JSONObject jsonObject = new JSONObject(shareList);
                    if (jsonObject.has("of_message")) {
                        mOfMessage = jsonObject.optString("of_message");
                    }
                } catch (Exception e) {
                    KLog.error("PlayInfoView", "getOfMessage fail : ", e);
                    e.printStackTrace();
                }
            }
        }
        return mOfMessage;
    }

    private List<ExtensionResInfo> mRes;

    /**
     * Cached on null rather than emptiness, so an empty result list is kept and shareList is not
     * parsed again.
     */
    public List<ExtensionResInfo> getRes() {
        if (mRes == null) {
            mRes = new ArrayList<>();
            if (!StringUtils2.isBlank(shareList)) {
                try {
                    JSONObject jsonObject = new JSONObject(shareList);
                    if (jsonObject.has("extension_res")) {
                        // The extension_res value is read as a string and handed to Gson as a list
                        // of ExtensionResInfo.
                        mRes = GsonUtil.fromJson(jsonObject.optString("extension_res"), new TypeToken<List<ExtensionResInfo>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    KLog.error("PlayInfoView", "getRes fail : ", e);
                    e.printStackTrace();
                }
            }
        }
        return mRes;
    }

    /**
     * Replaces the cache; passing null makes the next getRes parse shareList again.
     */
    public void setRes(List<ExtensionResInfo> res) {
        mRes = res;
    }

    /**
     * Lists only the raw fields; the cached ext, of_message and resource values are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("playid=").append(playId);
        sb.append(" uid=").append(uid);
        sb.append(" meta=").append(meta);
        sb.append(" shareList=").append(shareList);
        sb.append(" nameList=").append(nameList);
        sb.append(" }");
        return sb.toString();
    }
}
