/*
 * Fetches one emoticon's detail for a user from the emoticon API. fetchDetail builds the request
 * and runs it with the caller's cache policy.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class EmoticonDetailRequest extends NetRequest<EmoticonDetailBean> {

    private long userId;
    private String emoticonId;

    public EmoticonDetailRequest(long userId, String emoticonId) {
        this.userId = userId;
        this.emoticonId = emoticonId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "GetEmoticonDetailData");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("emoticonId", emoticonId);
        // The key is per user and per emoticon, so user 42 and emoticon e1 give
        // 42-GetEmoticonDetailData-e1, and two users never get the same key.
        requestParams.cacheKey = userId + "-GetEmoticonDetailData-" + emoticonId;
    }

    public static void fetchDetail(long userId, String emoticonId, CachePolicy policy,
                                   ResultCallback callback) {
        EmoticonDetailRequest request = new EmoticonDetailRequest(userId, emoticonId);
        // No request tag is passed here, unlike the create and store-check helpers.
        HttpRequests.newRequest(null, request).execute(policy, callback);
    }


}
