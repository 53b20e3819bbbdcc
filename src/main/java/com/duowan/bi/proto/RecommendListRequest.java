/*
 * Fetches the recommended list through GetRecdList on commom/apiRecommdend.php, cached under the
 * fixed key api_recommend and typed as ToolMaterialTabStripRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ToolMaterialTabStripRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class RecommendListRequest extends NetRequest<ToolMaterialTabStripRsp> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiRecommdend.php";
        requestParams.cacheKey = "api_recommend";

        requestParams.putParam("funcName", "GetRecdList");
    }
}
