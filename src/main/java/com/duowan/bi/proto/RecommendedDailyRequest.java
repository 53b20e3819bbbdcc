/*
 * Requests the daily recommendation tabs under one fixed cache key, sending only the function
 * name.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ToolMaterialTabStripRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.RecommendedDailyRequest
 * 每日推荐
 */
public class RecommendedDailyRequest extends NetRequest<ToolMaterialTabStripRsp> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiRecommdend.php";
        requestParams.cacheKey = "GetRecommendedDaily";
        requestParams.putParam("funcName", "GetRecommendedDaily");
    }
}
