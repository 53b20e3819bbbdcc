/*
 * Fetches one page of the users listed in a custom emoticon's detail view. fetch fixes the page
 * size at 20 and forwards the caller's cache policy, and it passes the same DoutuRequest hash code
 * that several other fetch helpers here use. fillRequest sets no cache key.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetCEmoticonUserListRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

/**
 * com.duowan.bi.proto.EmoticonUserListRequest
 * 用户自定义表情详情里的用户列表
 */
public class EmoticonUserListRequest extends NetRequest<GetCEmoticonUserListRsp> {
    private long userId;
    private String emoticonId;
    private int page;
    private int num;
    
    public EmoticonUserListRequest(long userId, String emoticonId, int page, int num) {
        this.userId = userId;
        this.emoticonId = emoticonId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiEmoticon.php";
        requestParams.putParam("funcName", "GetCEmoticonUserList");
        // The user id is sent as a decimal string.
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("emoticonId", emoticonId);
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
    }

    public static void fetch(long userId, String emoticonId, int page,  CachePolicy cachePolicy, ResultCallback resultCallback) {
        // The constructor accepts any page size, but this helper always requests 20 users per
        // page.
        EmoticonUserListRequest request = new EmoticonUserListRequest(userId, emoticonId, page, 20);
        HttpRequests.newRequest(DoutuRequest.class.hashCode(), request).execute(cachePolicy, resultCallback);
    }
}
