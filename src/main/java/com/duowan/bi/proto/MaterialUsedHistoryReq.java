/*
 * Builds the paged getCustomMaterialLog request for one material, keyed by its bi_id and parsed as
 * MaterialUsedHistoryRsp, with a default page size of 10.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialUsedHistoryRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * 获取素材被使用记录
 */
public class MaterialUsedHistoryReq extends NetRequest<MaterialUsedHistoryRsp> {
    private String biId;
    private int page;
    private int num;

    public MaterialUsedHistoryReq(String biId, int page) {
        this(biId, page, 10);
    }

    public MaterialUsedHistoryReq(String biId, int page, int num) {
        this.biId = biId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiCustomMaterial.php";
        params.putParam("funcName", "getCustomMaterialLog");
        params.putParam("bi_id", biId);
        params.putParam("page", page);
        params.putParam("num", num);
        // Page 1 is cached per material, e.g. bi_id abc gives getCustomMaterialLog_abc; other
        // pages get a null key.
        params.cacheKey = page == 1 ? "getCustomMaterialLog_" + biId : null;
    }
}
