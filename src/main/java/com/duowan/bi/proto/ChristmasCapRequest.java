/*
 * Requests one page of Christmas cap items, ten per page, from the font API, tagged with the
 * Android OS.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetChristmasCapRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.ChristmasCapRequest
 * 获取圣诞帽列表
 */
public class ChristmasCapRequest extends NetRequest<GetChristmasCapRsp> {
    private int page;

    public ChristmasCapRequest(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiFont.php";
        // xmas
        requestParams.putParam("funcName", "getChristmasCap");
        requestParams.putParam("page", page);
        requestParams.putParam("num", 10);
        requestParams.putParam("os", "Android");
        // Only page 1 or lower carries the fixed cache key, so every first-page request shares one
        // entry, and later pages set the key to null.
        requestParams.cacheKey = page > 1 ? null : "getChristmasCap";
    }
}
