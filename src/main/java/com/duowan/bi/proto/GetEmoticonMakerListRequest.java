/*
 * Fetches a page of makers for one emoticon, always 20 per page. fetchMakerList builds the request
 * and runs it without a tag, using the caller's cache policy.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmoticonMakerListRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class GetEmoticonMakerListRequest extends NetRequest<GetEmoticonMakerListRsp> {

    private long userId;
    private String emoticonId;
    private int page;
    private int num;

    public GetEmoticonMakerListRequest(long userId, String emoticonId, int page) {
        this.userId = userId;
        this.emoticonId = emoticonId;
        this.page = page;
        // The page size is fixed here, and no constructor lets a caller change it.
        this.num = 20;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php";
        requestParams.putParam("funcName", "GetEmoticonMakerList");
        // uId is sent as a long here, while the sibling emoticon requests send it as a String.
        requestParams.putParam("uId", userId);
        requestParams.putParam("emoticonId", emoticonId);
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
        // Only page 1 is keyed, such as 42-GetEmoticonMakerList-e1. Every other page gets null.
        requestParams.cacheKey = page == 1 ? userId + "-GetEmoticonMakerList-" + emoticonId : null;
    }

    public static void fetchMakerList(long userId, String emoticonId, int page, CachePolicy policy, ResultCallback callback) {
        GetEmoticonMakerListRequest request = new GetEmoticonMakerListRequest(userId, emoticonId, page);
        HttpRequests.newRequest(null, request).execute(policy, callback);
    }

}
