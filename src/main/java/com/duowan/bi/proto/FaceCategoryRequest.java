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

        // Cached per user but not per type, so two types for one user overwrite each other's
        // entry.
        requestParams.cacheKey = "GetFaceCategory" + userId;
    }
}
