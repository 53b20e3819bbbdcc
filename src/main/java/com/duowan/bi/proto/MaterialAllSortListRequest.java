/*
 * Parameterless request for apiCateList.php with a constant cache key, parsed as
 * ProGetMaterialAllSortListRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ProGetMaterialAllSortListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class MaterialAllSortListRequest extends NetRequest<ProGetMaterialAllSortListRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiCateList.php";
        requestParams.cacheKey = "ProGetMaterialAllSortList";
    }
}
