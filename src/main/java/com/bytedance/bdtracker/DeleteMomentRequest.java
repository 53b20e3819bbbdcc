/*
 * Builds a remote removeMoment call for a single moment id and decodes its reply: prepare fills in
 * the service, function and request object, and decode pulls the response object out of the
 * returned packet.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RemoveMomentReq;
import com.duowan.bi.wup.ZB.RemoveMomentRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class DeleteMomentRequest extends WupRequest<RemoveMomentRsp> {
    private long momId;

    public DeleteMomentRequest(long momId) {
        this.momId = momId;
    }

    @Override
    public void prepare(WupRequestInfo reqinfo) {
        reqinfo.servantName = "zbui";
        reqinfo.funcName = "removeMoment";
        RemoveMomentReq req = new RemoveMomentReq();
        req.lMomId = this.momId;
        req.tId = CommonUtils.buildUserId(true);
        reqinfo.addParam("tReq", req);
    }

    @Override
    protected RemoveMomentRsp decode(DataFrom from, int cookie, UniPacket packet) {
        // With no packet there is nothing to decode, so callers get null instead of a response.
        if (packet == null) {
            return null;
        }
        // The reply is read from the packet's tRsp entry, paired with the tReq name used in
        // prepare.
        RemoveMomentRsp rsp = packet.getByClass("tRsp", new RemoveMomentRsp());
        return rsp;
    }
}
