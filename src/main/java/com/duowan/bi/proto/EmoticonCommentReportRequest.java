/*
 * POSTs a report against one emoticon comment, with the function name carried in the API path and
 * no typed response body (Void).
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.EmoticonCommentReportRequest
 * 表情包评论举报
 */
public class EmoticonCommentReportRequest extends NetRequest<Void> {
    private long userId;
    private String commentId;
    
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php?funcName=EmoticonCommentReport";
        requestParams.method = RequestMethod.POST;
        // uId is passed as the long value itself, not converted to a string.
        requestParams.putParam("uId", userId);
        requestParams.putParam("commentId", commentId);
    }
}
