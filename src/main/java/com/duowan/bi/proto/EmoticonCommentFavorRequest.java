/*
 * POSTs a like or unlike for one emoticon comment. The function name travels in the API path, and
 * the user id, comment id and action are sent exactly as held in the fields.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.PostEmoticonCommentFavorRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.EmoticonCommentFavorRequest
 * 点赞,取消赞
 */
public class EmoticonCommentFavorRequest extends NetRequest<PostEmoticonCommentFavorRsp> {
    private long userId;
    private String commentId;
    private int action;

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php?funcName=PostEmoticonCommentFavor";
        requestParams.method = RequestMethod.POST;
        // The user id is converted to a decimal string here, whereas the comment report request
        // passes its long directly.
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("commentId", commentId);
        requestParams.putParam("action", action);
    }
}
