/*
 * Fetches a user's face object images and caches the result separately for each user.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFaceObjImgRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class FaceObjImgRequest extends NetRequest<GetFaceObjImgRsp> {

    private long userId;

    public FaceObjImgRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        // For example, user 42 gets the key "GetFaceObjImg-42", so different users never read each
        // other's cached entry.
        requestParams.cacheKey = "GetFaceObjImg-" + userId;
        requestParams.putParam("funcName", "GetFaceObjImg");
        requestParams.putParam("uId", userId);
    }

    public static void fetch(long userId, CachePolicy cachePolicy, ResultCallback resultCallback) {
        // Passes null as the first argument, unlike the hash codes the other fetch helpers use,
        // and forwards the caller's cache policy unchanged.
        HttpRequests.newRequest(null, new FaceObjImgRequest(userId)).execute(cachePolicy, resultCallback);
    }
}
