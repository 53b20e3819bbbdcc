/*
 * Asks the doutu comment API for one page of an emoticon's comments through its
 * GetEmoticonCommentList function. fillRequest turns the stored constructor arguments into request
 * parameters.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetEmoticonCommentRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class GetEmoticonCommentRequest extends NetRequest<GetEmoticonCommentRsp> {

    private long userId;
    private String emoticonId;
    private int page;
    private int num;
    private String commentId;

    public GetEmoticonCommentRequest(long userId, String emoticonId, int page, int num, String commentId) {
        this.userId = userId;
        this.emoticonId = emoticonId;
        this.page = page;
        this.num = num;
        this.commentId = commentId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php";
        requestParams.putParam("funcName", "GetEmoticonCommentList");
        // The user id is sent as a string, while page and num go through the int overload of
        // putParam.
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("emoticonId", emoticonId);
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
        requestParams.putParam("commentId", commentId);
        // The key leaves out page, num and commentId, so user 7 and emoticon "a" give the key
        // "7-GetEmoticonCommentList-a" for every page.
        requestParams.cacheKey = userId + "-GetEmoticonCommentList-" + emoticonId;
    }
}
