/*
 * Requests a user's emoticon message list page by page; callers set the four public fields before
 * fillRequest reads them into the GetEmoticonMsgList call.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmoticonMsgListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class EmoticonMsgListRequest extends NetRequest<GetEmoticonMsgListRsp> {
    public int userId;
    public int isRead;
    public int page;
    public int num;

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "doutu/apiComment.php";

        params.putParam("funcName", "GetEmoticonMsgList");
        params.putParam("uId", userId);
        params.putParam("isRead", isRead);
        params.putParam("page", page);
        params.putParam("num", num);

        // Pages after the first get no cache key; page 1 for user 9 uses GetEmoticonMsgList-9.
        params.cacheKey = (page > 1) ? null : "GetEmoticonMsgList-" + userId;
    }
}
