/*
 * Sends a request to delete one comment, identified by the item id, comment id, parent comment id
 * and item source that the constructor stores. prepare targets servant "zbui", function
 * "removeCommentEx", and puts the filled RemoveCommentExReq under the parameter "tReq". decode
 * then reads a RemoveCommentExRsp from the packet's "tRsp" field.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RemoveCommentExReq;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class CommentRemoveTask extends WupRequest<RemoveCommentExRsp> {

    private long momId = 0;
    private long commentId = 0;
    private long parentCommentId = 0;
    private int momSource;

    public CommentRemoveTask(long momId, long commentId, long parentCommentId, int momSource) {
        this.momId = momId;
        this.commentId = commentId;
        this.parentCommentId = parentCommentId;
        this.momSource = momSource;
    }

    @Override
    public void prepare(WupRequestInfo wri) {
        wri.servantName = "zbui";
        wri.funcName = "removeCommentEx";
        RemoveCommentExReq req = new RemoveCommentExReq();
        // The user id is built on every prepare call, not in the constructor, so it reflects the
        // state when the request is sent.
        req.tId = CommonUtils.buildUserId(false);
        req.lMomId = momId;
        req.lComId = commentId;
        req.lParentComId = parentCommentId;
        req.iMomSrc = momSource;
        wri.addParam("tReq", req);
    }

    @Override
    protected RemoveCommentExRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        if (uniPacket != null){
            // Only non-negative codes are decoded. For example, code 0 yields a response, while
            // code -1 or a null packet returns null, so callers must treat null as failure.
            if (code > -1){
                return  uniPacket.getByClass("tRsp", new RemoveCommentExRsp());
            }
        }
        return null;
    }
}
