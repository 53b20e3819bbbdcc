/*
 * Paged request for GetKbRecommendEmoticonDetail by tag and type.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetKbRecommendEmoticonDetailRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class KbRecommendEmoticonDetailRequest extends NetRequest<GetKbRecommendEmoticonDetailRsp> {

    private String tag;
    private String type;
    private int page;
    /**
     * Never reassigned, so every page asks for 100 items.
     */
    private int num = 100;

    public KbRecommendEmoticonDetailRequest(String tag, String type, int page) {
        this.tag = tag;
        this.type = type;
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        // Only page 1 gets a cache key, built from type and then tag: type "gif" and tag "cat"
        // give "float_win_GetKbRecommendEmoticonDetail-gif-cat". Later pages get null.
        requestParams.cacheKey = page == 1? "float_win_GetKbRecommendEmoticonDetail-" + type +"-"+ tag : null;

        requestParams.putParam("tag", tag);
        requestParams.putParam("type", type);
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
        requestParams.putParam("funcName", "GetKbRecommendEmoticonDetail");
    }
}
