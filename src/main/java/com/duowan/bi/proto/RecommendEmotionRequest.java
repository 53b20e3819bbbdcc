/*
 * Fetches recommended emoticon packs, one page at a time. The short fetch overload fills in 200 as
 * the page size and delegates to the full overload. That overload runs the request with the
 * DoutuRequest hash code and the caller's cache policy.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetRecommendEmotionRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

/**
 * com.duowan.bi.proto.RecommendEmotionRequest
 * 表情包推荐
 */
public class RecommendEmotionRequest extends NetRequest<GetRecommendEmotionRsp> {
    private long userId;
    private int page;
    /**
     * The initial value of 4 is always overwritten by the only constructor's num argument.
     */
    private int num = 4;
    
    public RecommendEmotionRequest(long userId, int page, int num) {
        this.userId = userId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "GetRecommendEmoticon");
        // The first-page key does not include the user id, so all users share that cached entry.
        requestParams.cacheKey = page <= 1 ? "doutu_main_recommend_emotion" : null;
        // The user id is sent as a decimal string.
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("page", this.page);
        requestParams.putParam("num", this.num);
    }

    public static void fetch(long userId, int page, CachePolicy cachePolicy, ResultCallback resultCallback) {
        fetch(userId, page, 200, cachePolicy, resultCallback);
    }

    public static void fetch(long userId, int page, int num, CachePolicy cachePolicy, ResultCallback resultCallback) {
        RecommendEmotionRequest request = new RecommendEmotionRequest(userId, page, num);
        HttpRequests.newRequest(DoutuRequest.class.hashCode(), request).execute(cachePolicy, resultCallback);
    }
}
