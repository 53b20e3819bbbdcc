/*
 * Builds a getTotalBar request to the zbui servant carrying the current user's id, and decodes the
 * tRsp field of the reply into a TotalBarRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.TotalBarReq;
import com.duowan.bi.wup.ZB.TotalBarRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class TotalBarTask extends WupRequest<TotalBarRsp> {


    @Override
    public void prepare(WupRequestInfo wupRequestInfo) {
        wupRequestInfo.servantName = "zbui";
        wupRequestInfo.funcName = "getTotalBar";

        TotalBarReq req = new TotalBarReq();
        req.tId = CommonUtils.getUserId();
        // One fixed cache key, not tied to the user id sent in the request.
        wupRequestInfo.cacheKey = "_getTotalBar";
        wupRequestInfo.addParam("tReq", req);
    }

    @Override
    protected TotalBarRsp decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
        // Only a missing packet gives null; the return code ret is not checked here.
        if (uniPacket == null) {
            return null;
        }

        TotalBarRsp rsp = uniPacket.getByClass("tRsp", new TotalBarRsp());
        return rsp;
    }

}
