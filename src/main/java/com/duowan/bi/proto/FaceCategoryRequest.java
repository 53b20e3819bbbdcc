package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFaceCategoryRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class FaceCategoryRequest extends NetRequest<GetFaceCategoryRsp> {
    private long userId;
    private int type;

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        requestParams.putParam("funcName", "GetFaceCategory");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("type", type);

        // Cached per user and per type, so each type for one user keeps its own entry.
        requestParams.cacheKey = "GetFaceCategory" + userId + "_" + type;
    }
}
