/*
 * Searches emoticons by keyword for a user, one page at a time, through GetEmotionSearch on
 * apiEmoticon.php, with uId sent as a string and no cache key set.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class EmoticonSearchRequest extends NetRequest<GetEmoticonDataRsp> {

    private int page;
    private long userId;
    private String keyword;
    private int pageSize = 15;

    public EmoticonSearchRequest(long userId, String keyword, int page) {
        // The three-argument form asks for 20 per page; since both constructors assign pageSize,
        // the field's initial 15 is always overwritten.
        this(userId, keyword, page, 20);
    }

    public EmoticonSearchRequest(long userId, String keyword, int page, int pageSize) {
        this.page = page;
        this.userId = userId;
        this.keyword = keyword;
        this.pageSize = pageSize;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "GetEmotionSearch");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("keyword", keyword);
        requestParams.putParam("page", page);
        requestParams.putParam("num", pageSize);
    }

}
