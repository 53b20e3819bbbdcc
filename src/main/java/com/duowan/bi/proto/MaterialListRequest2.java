/*
 * Requests one page of the material list for a type.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * 素材列表
 */
public class MaterialListRequest2 extends NetRequest<MaterialListRsp> {
    private String type;
    private int page;

    public MaterialListRequest2(String type, int page) {
        this.type = type;
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiBiList_cate_new.php";
        // Page 1 or lower is cached per type; for example, type "hot" gives "meaterial_list_hot",
        // spelled as in the code. Later pages set the key to null.
        requestParams.cacheKey = page <= 1? ("meaterial_list_" + type) : null;
        requestParams.putParam("type", type);
        requestParams.putParam("page", page);
    }
}
