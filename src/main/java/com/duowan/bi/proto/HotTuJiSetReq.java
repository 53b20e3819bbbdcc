/*
 * Builds the parameterless GetHotTuJi request to the doutu endpoint, parsed as DouTuHotImgSetRsp,
 * under the one fixed cache key get_hot_tuji.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgSetRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class HotTuJiSetReq extends NetRequest<DouTuHotImgSetRsp> {
    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "doutu/apiDoutu.php";
        params.cacheKey = "get_hot_tuji";
        params.putParam("funcName", "GetHotTuJi");
    }
}
