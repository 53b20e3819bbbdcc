/*
 * Loads one material's detail from apiBiList_cate_new.php, sending the id as bid and caching under
 * detail_ plus the id, e.g. detail_123 for id 123.
 */
package com.duowan.bi.proto;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * <p>
 * Desc: 获取单个物料的详情
 * </p>
 */
public class MaterialDetailRequest extends NetRequest<MaterialItem> {
    private String materialId;

    public MaterialDetailRequest(String materialId) {
        this.materialId = materialId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiBiList_cate_new.php";
        requestParams.cacheKey = "detail_" + materialId;

        requestParams.putParam("bid", materialId);
    }

}
