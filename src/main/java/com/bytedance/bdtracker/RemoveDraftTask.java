/*
 * Sends a "removeDraft" WUP request to the "zbui" servant for one draft id and decodes the "tRsp"
 * response.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RemoveDraftReq;
import com.duowan.bi.wup.ZB.RemoveDraftRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class RemoveDraftTask extends WupRequest<RemoveDraftRsp> {

    private long draftId;

    public RemoveDraftTask(long draftId) {
        this.draftId = draftId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "removeDraft";
        RemoveDraftReq req = new RemoveDraftReq();
        req.lDraftId = draftId;
        req.tId = CommonUtils.buildUserId(true);
        info.addParam("tReq", req);
    }

    @Override
    protected RemoveDraftRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Only a null packet gives null; the return code is not checked, so "tRsp" is decoded even
        // for an error code.
        return pack != null ? pack.getByClass("tRsp", new RemoveDraftRsp()) : null;
    }
}
