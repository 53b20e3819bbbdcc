/*
 * Fetches the scrolling hot-search entries under the fixed key hot_search_scroll. It shares the
 * hot_search.php endpoint and the HotSearchRsp type with HotSearchWordRequest.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.HotSearchRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class HotSearchScrollRequest extends NetRequest<HotSearchRsp> {

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "hot_search.php";
        params.cacheKey = "hot_search_scroll";
        params.putParam("funcName", "getHotSearchScroll");
    }

}
