/*
 * Requests the floating-window icon and stores the response under one fixed cache key.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFloatWindowIconRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto
 * 圆球展示
 */
public class FloatWindowIconRequest extends NetRequest<GetFloatWindowIconRsp> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiDoutuExt.php";
        requestParams.putParam("funcName", "GetFloatWindowIcon");
        // uId is always the literal string "-1", so neither the request nor its cached entry
        // depends on who is logged in.
        requestParams.putParam("uId", "-1");
        requestParams.cacheKey = "GetFloatWindowIcon";
    }
}
