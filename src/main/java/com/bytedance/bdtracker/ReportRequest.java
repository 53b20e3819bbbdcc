/*
 * Sends a complaint about a draft, identified by its id, to the complainDraft function of the zbui
 * servant, and reduces the reply to a success flag.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ComplainDraftReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class ReportRequest extends WupRequest<Boolean> {

    public long draftId = 0L;

    public ReportRequest(long draftId) {
        this.draftId = draftId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName =  "zbui";
        info.funcName =  "complainDraft";

        ComplainDraftReq req = new ComplainDraftReq();
        // Unlike the zbuser requests, this one builds the user id with true.
        req.tId = CommonUtils.buildUserId(true);
        req.lDraftId = draftId;
        info.addParam("tReq", req);

    }

    @Override
    protected Boolean decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // Success means only that a packet arrived with a non-negative code; the response body is
        // never read.
        if( uniPacket == null || code <= -1 ) return false;
        return true;
    }
}
