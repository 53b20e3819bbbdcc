/*
 * Builds a WUP call to the zbui servant's getCommentExDetail4Bi function and decodes its reply.
 * The constructor stores four ids, and prepare copies them, with the current user id, into a
 * CommentExDetailReq sent as parameter tReq. decode reads the reply packet's tRsp entry into a new
 * CommentExDetailRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.CommentExDetailReq;
import com.duowan.bi.wup.ZB.CommentExDetailRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class CommentDetailRequest extends WupRequest<CommentExDetailRsp> {
    private long beginId;
    private long comId;
    private long momId;
    private long parentComId;

    /**
     * Argument order differs from field use: comId comes third and beginId fourth.
     */
    public CommentDetailRequest(long momId, long parentComId, long comId, long beginId) {
        this.momId = momId;
        this.parentComId = parentComId;
        this.beginId = beginId;
        this.comId = comId;
    }

    @Override
    public void prepare(WupRequestInfo wupRequestInfo) {
        wupRequestInfo.servantName = "zbui";
        wupRequestInfo.funcName = "getCommentExDetail4Bi";
        CommentExDetailReq commentExDetailReq = new CommentExDetailReq();
        commentExDetailReq.lBeginId = this.beginId;
        commentExDetailReq.lMomId = this.momId;
        commentExDetailReq.lComId = this.comId;
        commentExDetailReq.lParentComId = this.parentComId;
        commentExDetailReq.tId = CommonUtils.getUserId();
        wupRequestInfo.addParam("tReq", commentExDetailReq);
    }

    @Override
    protected CommentExDetailRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // A null packet gives null; otherwise the tRsp entry is returned whatever the code.
        if (uniPacket != null) {
            return uniPacket.getByClass("tRsp", new CommentExDetailRsp());
        }
        return null;
    }
}
