/*
 * A WUP request for one comment operation. prepare names the remote servant and function, then
 * packs the four constructor values and the current user id into an OperateCommentReq sent as
 * "tReq". decode reads the reply back out of the "tRsp" field of the returned packet. The ids and
 * codes are passed through without checks.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.OperateCommentReq;
import com.duowan.bi.wup.ZB.OperateCommentRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Sends one operation on a comment: the moment (draft) id, the comment id, the operation type and
 * where it comes from (OperateCommentReq.iType / iFrom).
 */
public class CommentOperateRequest extends WupRequest<OperateCommentRsp> {
    private final long momId;
    private final long comId;
    private final int type;
    private final int from;

    public CommentOperateRequest(long momId, long comId, int type, int from) {
        this.momId = momId;
        this.comId = comId;
        this.type = type;
        this.from = from;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "operateComment";
        OperateCommentReq req = new OperateCommentReq();
        // The user id is read when the request is prepared, not when it is constructed, so it
        // reflects whoever is signed in at send time.
        req.tId = CommonUtils.getUserId();
        req.lDraftId = momId;
        req.lComId = comId;
        req.iType = type;
        req.iFrom = from;
        // The parameter name must match what the remote function expects. The reply is read under
        // the separate name "tRsp".
        info.addParam("tReq", req);
    }

    @Override
    protected OperateCommentRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            // A result code of 0 counts as success, since only codes below 0 are rejected.
            // getByClass fills the fresh OperateCommentRsp passed in as its template.
            return uniPacket.getByClass("tRsp", new OperateCommentRsp());
        }
        return null;
    }
}
