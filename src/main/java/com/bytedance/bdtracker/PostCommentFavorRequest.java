/*
 * Sends a favor operation on a comment of a moment to the zbui service's postCommentExFavor4Bi
 * function and decodes the tRsp reply. The constructor fixes the moment id, comment id and
 * operation code. prepare copies these into the request along with the current user id from
 * getUserId, and sets no cache key.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PostCommentExFavorReq;
import com.duowan.bi.wup.ZB.PostCommentExFavorRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class PostCommentFavorRequest extends WupRequest<PostCommentExFavorRsp> {

    private long momentId = 0;
    private long commentId = 0;
    private int operation = 0;

    public PostCommentFavorRequest(long momhetId, long commentId, int operation) {
        this.momentId = momhetId;
        this.commentId = commentId;
        this.operation = operation;
    }

    @Override
    public void prepare(WupRequestInfo wupRequest) {
        wupRequest.servantName = "zbui";
        wupRequest.funcName = "postCommentExFavor4Bi";

        PostCommentExFavorReq postCommentExFavorReq = new PostCommentExFavorReq();
        postCommentExFavorReq.lMomId = momentId;
        postCommentExFavorReq.lComId = commentId;
        postCommentExFavorReq.iOp = operation;
        postCommentExFavorReq.tId = CommonUtils.getUserId();

        wupRequest.addParam("tReq", postCommentExFavorReq);
    }

    @Override
    protected PostCommentExFavorRsp decode(DataFrom dataFrom, int result, UniPacket uniPacket) {
        // A result code of zero or more with a packet present decodes the reply; anything else
        // returns null.
        if (result > -1 && uniPacket != null) {
            PostCommentExFavorRsp postCommentExFavorRsp =
                    uniPacket.getByClass("tRsp", new PostCommentExFavorRsp());

            return postCommentExFavorRsp;
        }
        return null;
    }
}
