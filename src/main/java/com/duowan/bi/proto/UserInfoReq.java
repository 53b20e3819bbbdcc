/*
 * Builds the GetUserInfo request for one user id, parsed as GetUserInfoRsp, and offers a static
 * helper that executes it with a cache policy chosen by the caller.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetUserInfoRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class UserInfoReq extends NetRequest<GetUserInfoRsp> {
    private long userId;

    public UserInfoReq(long userId) {
        this.userId = userId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiPersonal.php";
        params.putParam("funcName", "GetUserInfo");
        params.putParam("uId", userId);
        // The key is set for every request and is per user, with a hyphen, e.g. user 5 gives
        // GetUserInfo-5.
        params.cacheKey = "GetUserInfo-" + userId;
    }


    public static void request(long uid, CachePolicy cp, ResultCallback cb) {
        // Unlike the other static helpers here, this one passes no tag to newRequest.
        HttpRequests.newRequest(new UserInfoReq(uid)).execute(cp, cb);
    }

}
