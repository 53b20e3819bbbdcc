/*
 * Builds the paged GetUsedMaterial request for one user's used material drafts, parsed as
 * MaterialListRsp, with a default page size of 10.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * 查询使用过的素材草稿
 */
public class UsedMaterialListReq extends NetRequest<MaterialListRsp> {
    private long userId;
    private int page;
    private int num;

    public UsedMaterialListReq(long userId, int page) {
        this(userId, page, 10);
    }

    public UsedMaterialListReq(long userId, int page, int num) {
        this.userId = userId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiMaterialDraft.php";
        params.putParam("funcName", "GetUsedMaterial");
        params.putParam("uId", userId);
        params.putParam("page", page);
        params.putParam("num", num);
        // Page 1 is cached per user, e.g. user 7 gives GetUsedMaterial_7; later pages get a null
        // key.
        params.cacheKey = page == 1 ? "GetUsedMaterial_" + userId : null;
    }
}
