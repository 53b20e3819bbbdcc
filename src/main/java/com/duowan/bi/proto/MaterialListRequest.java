/*
 * Fetches one page of materials in a small_type category from apiBiList_cate_new.php.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class MaterialListRequest extends NetRequest<MaterialListRsp> {

    private String smallType;

    private int page;

    public MaterialListRequest(String smallType, int page) {
        this.smallType = smallType;
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiBiList_cate_new.php";
        // Only pages 1 and below get a key, such as meaterial_list_t1 for smallType t1. Deeper
        // pages get null.
        requestParams.cacheKey = page <= 1 ? "meaterial_list_" + smallType : null;
        requestParams.putParam("small_type", smallType);
        requestParams.putParam("page", page);
    }

}
