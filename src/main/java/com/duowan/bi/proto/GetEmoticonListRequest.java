/*
 * Lists a user's emoticons of one type, one page at a time, 1000 per page by default. fetchList is
 * the entry point and runs the request with the caller's cache policy.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class GetEmoticonListRequest extends NetRequest<GetEmoticonDataRsp> {

    private long userId;
    private int type;
    private int page;
    private int num = 1000;

    /**
     * Shortcut for page 1. Note that the three-argument form takes page before type, while this
     * one has no page at all.
     */
    public GetEmoticonListRequest(long userId, int type) {
        this(userId, 1, type);
    }

    public GetEmoticonListRequest(long userId, int page, int type) {
        this(userId, page, type, 1000);
    }

    public GetEmoticonListRequest(long userId, int page, int type, int num) {
        this.userId = userId;
        this.type = type;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "GetEmoticonList");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("type", type);
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
        // Each type, page and user combination gets its own key, so type 2, page 1 and user 42
        // give GetEmoticonList-2-1-42.
        requestParams.cacheKey = "GetEmoticonList-" + type + "-" + page + "-" + userId;
    }

    public static void fetchList(long userId, int page, int type, CachePolicy policy, ResultCallback callback) {
        GetEmoticonListRequest request = new GetEmoticonListRequest(userId, page, type);
        // The request tag is CreateEmoticonRequest's class hash, the same tag used by the create
        // and store-check helpers.
        HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(), request).execute(policy, callback);
    }

}
