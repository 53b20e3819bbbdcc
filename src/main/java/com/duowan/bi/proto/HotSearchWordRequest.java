/*
 * Fetches hot search words from hot_search.php under the fixed key hot_search_word, which is
 * separate from the scroll request's key on the same endpoint.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.HotSearchRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class HotSearchWordRequest extends NetRequest<HotSearchRsp> {

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "hot_search.php";
        params.cacheKey = "hot_search_word";
        params.putParam("funcName", "getHotSearchWord");
    }

}
