/*
 * Fills a parameterless request for the family endpoint and stores its response under the fixed
 * cache key "bi_family".
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.BiFamilyRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class BiFamilyRequest extends NetRequest<BiFamilyRsp> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "interface/public/getBiFamily";
        requestParams.cacheKey = "bi_family";
    }
}
