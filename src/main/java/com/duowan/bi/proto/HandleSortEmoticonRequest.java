/*
 * POST request that sends a new order of emoticon ids. sortEmoticons uses type 1 for the plain
 * list, and sortGroupEmoticons uses type 2 together with a group emoticon id. fillRequest turns
 * the ids into a JSON object keyed by position, and both helpers run the request from the network
 * only.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.LogUtil;

import java.util.List;

public class HandleSortEmoticonRequest extends NetRequest<Void> {

    private long uid;
    private int type;           //type   1-普通排序  2-转移分组定位排序
    private String emoticonId;   //type = 2时 表示  分组表情id
    private List<String> ids;

    public HandleSortEmoticonRequest(long uid, int type, String emoticonId, List<String> ids) {
        this.uid = uid;
        this.type = type;
        this.ids = ids;
        this.emoticonId = emoticonId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php?funcName=HandleSortEmoticon";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", String.valueOf(uid));
        requestParams.putParam("type",type);
        // emoticonId is left out when null or empty, which is always the case for type 1 requests
        // built by sortEmoticons.
        if(!TextUtils.isEmpty(emoticonId)){
            requestParams.putParam("emoticonId", emoticonId);
        }
        // A null or empty id list sends no "data" parameter.
        if (ids != null && ids.size() > 0) {
            StringBuilder dataJson = new StringBuilder();
            dataJson.append("{");
            // Index that walks the list from its end; only the type 2 branch reads it.
            int count = ids.size() - 1;
            for (int i = 0; i < ids.size(); i++) {
                if (i !=0) {
                    dataJson.append(",");
                }
                dataJson.append("\"").append(i).append("\":");
                // Type 2 writes the ids in reverse, so ["a","b","c"] gives
                // {"0":"c","1":"b","2":"a"}, while type 1 keeps the order:
                // {"0":"a","1":"b","2":"c"}.
                if(2 == type) {
                    dataJson.append("\"").append(ids.get(count)).append("\"");
                    count --;
                } else if(1 == type) {
                    dataJson.append("\"").append(ids.get(i)).append("\"");
                }
            }
            dataJson.append("}");
            LogUtil.logDebug(dataJson.toString());
            requestParams.putParam("data",dataJson.toString());
        }
    }

    /**
     * 对我的表情排序接口
     */
    public static void sortEmoticons(long uid, List<String> ids, ResultCallback resultCallback){
        // Tagged with CreateEmoticonRequest's class hash, the same tag that sortGroupEmoticons
        // uses.
        HandleSortEmoticonRequest request = new HandleSortEmoticonRequest(uid, 1, null, ids);
        HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(),request).execute(CachePolicy.ONLY_NET, resultCallback);
    }

    /**
     * 对我的表情分组排序接口
     */
    public static void sortGroupEmoticons(long uid, String emoticonId,List<String> ids, ResultCallback resultCallback){
        HandleSortEmoticonRequest request = new HandleSortEmoticonRequest(uid, 2,emoticonId, ids);
        HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(),request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
