/*
 * Paged request for GetKbRecommendEmoticonList. loadKbRecommendEmoticonList builds one and runs it
 * under whatever CachePolicy the caller passes, with a null tag.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetKbRecommendEmoticonListRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class KbRecommendEmoticonListRequest extends NetRequest<GetKbRecommendEmoticonListRsp> {

    private int page;
    /**
     * No constructor changes this, so every page asks for 48 items.
     */
    private int num = 48;

    public KbRecommendEmoticonListRequest(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        // Only page 1 gets the fixed cache key; any other page sets it to null.
        requestParams.cacheKey = page == 1? "float_win_GetKbRecommendEmoticonList": null;

        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
        requestParams.putParam("funcName", "GetKbRecommendEmoticonList");
    }

    public static void loadKbRecommendEmoticonList(int page, CachePolicy policy, ResultCallback resultCallback) {
        NetRequest request = new KbRecommendEmoticonListRequest(page);
        HttpRequests.newRequest(null, request).execute(policy, resultCallback);
    }
}
