/*
 * Requests one page of a user's face objects, sending page, num and the user id (as a decimal
 * string) without a cache key.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFaceObjListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class FaceObjListRequest extends NetRequest<GetFaceObjListRsp> {
    private int page;
    private int num;
    private long userId;

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        requestParams.putParam("funcName", "GetFaceObjList");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
    }
}
