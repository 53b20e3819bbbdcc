/*
 * Paged request to apiBiMaterialOther.php for one user id; the two-argument constructor asks for
 * 10 items per page.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.BiMaterialAllRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class BiMaterialOtherRequest extends NetRequest<BiMaterialAllRsp> {
    private String userId;
    private int page;
    private int num;

    public BiMaterialOtherRequest(String userId, int page) {
        this(userId, page, 10);
    }

    public BiMaterialOtherRequest(String userId, int page, int num) {
        this.userId = userId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiBiMaterialOther.php";
        requestParams.putParam("uId", userId);
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
        // Only page 1 carries a cache key, and that key does not include the user id; every other
        // page sets it to null.
        requestParams.cacheKey = page == 1 ? "apiBiMaterialOther" : null;
    }
}
