/*
 * Builds the request for one page of a user's custom materials, parsed as MaterialListRsp.
 * fillRequest writes the user id, visit value, page and page size into the shared RequestParams,
 * and a cache key is set for the first page alone.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * 获取用户自定义素材列表
 */
public class CustomMaterialListReq extends NetRequest<MaterialListRsp> {
    private long userId;
    private String visit;
    private int page;
    private int num;

    public CustomMaterialListReq(long userId, String visit, int page) {
        // Defaults the page size to 10 items.
        this(userId, visit, page, 10);
    }

    public CustomMaterialListReq(long userId, String visit, int page, int num) {
        this.userId = userId;
        this.visit = visit;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiCustomMaterial.php";
        params.putParam("funcName", "getCustomMaterial");
        params.putParam("uId", userId);
        params.putParam("visit", visit);
        params.putParam("page", page);
        params.putParam("num", num);
        // Page 1 is cached under a per-user key, e.g. user 42 gives getCustomMaterial_42; every
        // later page gets a null key.
        params.cacheKey = page == 1 ? "getCustomMaterial_" + userId : null;
    }
}
