/*
 * Requests the search keyword list from the material API with no parameters beyond funcName and no
 * cache key. The reply parses as HotKeywordsRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.HotKeywordsRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class FetchSearchKeywordsRequest extends NetRequest<HotKeywordsRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMaterial.php";
        requestParams.putParam("funcName", "getSearchKeywords");
    }

}
