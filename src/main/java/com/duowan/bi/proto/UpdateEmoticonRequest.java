/*
 * Posts emoticon edits through UpdateEmoticon, which is named in the api path's query string. The
 * constructor takes every field; fillRequest always sends uId, type and action, adds id, name and
 * image only when non-empty, and encodes dataList as an index-keyed object. The static helpers fix
 * type and action for each edit: adding items is type 2 action 1, removing items type 2 action 2,
 * renaming type 1 action 3, and status type 1 action 1. All of them are executed with
 * CachePolicy.ONLY_NET and tagged with CreateEmoticonRequest's class hash code.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.entity.UpdateEmoticonRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.utils.DigitValidator;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.util.ArrayList;

public class UpdateEmoticonRequest extends NetRequest<UpdateEmoticonRsp> {
    private long userId;
    private String emoticonId;
    private String emoticonName;
    private String emoticonImg;
    private int type;
    private int action;
    private ArrayList<String> dataList;

    public UpdateEmoticonRequest(long userId, String emoticonId, String emoticonName, String emoticonImg, int type, int action, ArrayList<String> dataList) {
        this.userId = userId;
        this.emoticonId = emoticonId;
        this.emoticonName = emoticonName;
        this.emoticonImg = emoticonImg;
        this.type = type;
        this.action = action;
        this.dataList = dataList;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=UpdateEmoticon";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(userId));
        // Empty or null strings are dropped entirely rather than sent as blanks.
        if (!TextUtils.isEmpty(emoticonId)) {
            requestParams.putParam("emoticonId", emoticonId);
        }
        if (!TextUtils.isEmpty(emoticonName)) {
            requestParams.putParam("emoticonName", emoticonName);
        }
        if (!TextUtils.isEmpty(emoticonImg)) {
            requestParams.putParam("emoticonImg", emoticonImg);
        }
        requestParams.putParam("type", type);
        requestParams.putParam("action", action);

        // E.g. [a,b] gives data {"0":"a","1":"b"}; a null or empty list sends no data parameter.
        if (dataList != null && dataList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < dataList.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(i);
                sb.append("\"");
                sb.append(":");
                sb.append("\"");
                sb.append(dataList.get(i));
                sb.append("\"");
            }
            sb.append("}");

            requestParams.putParam("data", sb.toString());
        }
    }

    /**
     * An empty or null img does nothing, and cb is never called.
     */
    public static void addEmoticonItem(long userId, String emoticonId, String img, ResultCallback cb) {
        if (!TextUtils.isEmpty(img)) {
            ArrayList<String> emotions = new ArrayList<>();
            emotions.add(img);
            addEmoticonItems(userId, emoticonId, emotions, cb);
        }
    }

    /**
     * Passes the list straight into dataList, so a null or empty list reaches the server with no
     * data parameter.
     */
    public static void addEmoticonItems(long userId, String emoticonId, ArrayList<String> faceImgIds, ResultCallback cb) {
        UpdateEmoticonRequest request = new UpdateEmoticonRequest(userId, emoticonId, null, null, 2, 1, faceImgIds);
        HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
    }

    /**
     * The request is built before the check because the failure result needs it. A name with
     * special characters, as judged by DigitValidator, is never sent; cb, if present, gets a
     * Net-sourced result whose message asks for a rename. With a null cb, nothing happens.
     */
    public static void updateEmoticonName(long userId, String emoticonId, String emoticonName, ResultCallback cb) {
        UpdateEmoticonRequest request = new UpdateEmoticonRequest(userId, emoticonId, emoticonName, null, 1, 3, null);
        if (!DigitValidator.containsSpecialChars(emoticonName)) {
            HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
        } else if (cb != null) {
            NetResult result = new NetResult(request, DataFrom.Net);
            result.message = "名字包含特殊字符，请修改！";
            cb.onResult(result);
        }
    }

    /**
     * An empty emoticonId sends nothing and leaves cb uncalled.
     */
    public static void updateEmoticonStatus(long userId, String emoticonId, ResultCallback cb) {
        if (!TextUtils.isEmpty(emoticonId)) {
            UpdateEmoticonRequest request = new UpdateEmoticonRequest(userId, emoticonId, null, null, 1, 1, null);
            HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
        }
    }

    /**
     * Caller action 2 removes and 4 adds, which becomes request action 1 in addEmoticonItems; any
     * other action does nothing.
     */
    public static void updateEmoticonItemWithAction(long userId, String emoticonId, String img, int action, ResultCallback cb) {
        if(action == 2){
            removeEmoticonItem(userId, emoticonId, img, cb);
        } else if(action == 4) {
            addEmoticonItem(userId, emoticonId, img, cb);
        }
    }
    /**
     * Mirrors addEmoticonItem: an empty img sends nothing.
     */
    public static void removeEmoticonItem(long userId, String emoticonId, String img, ResultCallback cb) {
        if (!TextUtils.isEmpty(img)) {
            ArrayList<String> emotions = new ArrayList<>();
            emotions.add(img);
            removeEmoticonItems(userId, emoticonId, emotions, cb);
        }
    }

    /**
     * Same as addEmoticonItems except that the request action is 2.
     */
    public static void removeEmoticonItems(long userId, String emoticonId, ArrayList<String> faceImgIds, ResultCallback cb) {
        UpdateEmoticonRequest request = new UpdateEmoticonRequest(userId, emoticonId, null, null, 2, 2, faceImgIds);
        HttpRequests.newRequest(Integer.valueOf(CreateEmoticonRequest.class.hashCode()), request).execute(CachePolicy.ONLY_NET, cb);
    }
}
