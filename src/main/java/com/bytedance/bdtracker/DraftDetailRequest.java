/*
 * Describes one remote call for the WupRequest framework: prepare names the servant and function
 * and packs the constructor's four values, plus the caller's user id, into one DraftDetailReq sent
 * as parameter "tReq"; decode turns the reply packet into a DraftDetailRsp read from "tRsp".
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.DraftDetailReq;
import com.duowan.bi.wup.ZB.DraftDetailRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches a news item's detail with a page of its comments from beginId; type picks the comment list and commentId the comment to start at.
 */
public class DraftDetailRequest extends WupRequest<DraftDetailRsp> {

    private final long draftId;
    private final long beginId;
    private final int type;
    private final long commentId;

    public DraftDetailRequest(long draftId, long beginId, int type, long commentId) {
        this.draftId = draftId;
        this.beginId = beginId;
        this.type = type;
        this.commentId = commentId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getDraftDetail";
        DraftDetailReq req = new DraftDetailReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lDraftId = draftId;
        req.lBeginId = beginId;
        req.iType = type;
        // commentId goes out as the request's lId field.
        req.lId = commentId;
        info.addParam("tReq", req);
    }

    @Override
    protected DraftDetailRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A missing packet or a negative return code gives null, so callers must treat null as a
        // failed call.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new DraftDetailRsp());
        }
        return null;
    }
}
