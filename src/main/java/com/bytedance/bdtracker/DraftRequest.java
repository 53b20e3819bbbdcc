/*
 * Builds the "getDraft" call for one draft id: prepare puts the caller's user id and the draft id
 * into a DraftReq under "tReq", and decode reads the reply's "tRsp" into a DraftRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.DraftReq;
import com.duowan.bi.wup.ZB.DraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * One draft (a user's contributed material) with its author ("getDraft" on "zbui").
 */
public class DraftRequest extends WupRequest<DraftRsp> {
    private final long draftId;

    public DraftRequest(long draftId) {
        this.draftId = draftId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getDraft";
        DraftReq req = new DraftReq();
        req.tId = CommonUtils.getUserId();
        req.lDraftId = draftId;
        info.addParam("tReq", req);
    }

    @Override
    protected DraftRsp decode(DataFrom from, int code, UniPacket pack) {
        // Null when there is no packet or the return code is negative.
        return (pack != null && code > -1) ? pack.getByClass("tRsp", new DraftRsp()) : null;
    }
}
