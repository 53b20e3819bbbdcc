/*
 * Loads the DouTu hot search words through GetDouTuHotSearchKeyord under a fixed cache key,
 * explicitly marking the request as not wrapped, unlike the list and search calls.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotSearchWordRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class HotSearchWordRequest2 extends NetRequest<DouTuHotSearchWordRsp> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiDoutu.php";
        requestParams.cacheKey = "doutu_hot_search_word";
        requestParams.wrapped = false;
        requestParams.putParam("funcName", "GetDouTuHotSearchKeyord");
    }
}
