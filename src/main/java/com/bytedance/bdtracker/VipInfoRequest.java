/*
 * WUP request to the zbuser servant's getVipInfo function. It is sent with the id from
 * CommonUtils.getUserId() and decoded from the reply's tRsp entry. It takes no arguments, so the
 * id is whatever getUserId() returns when prepare runs.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.VipInfoRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Requests the current user's membership state.
 */
public class VipInfoRequest extends WupRequest<VipInfoRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getVipInfo";
        com.duowan.bi.wup.ZB.VipInfoReq req = new com.duowan.bi.wup.ZB.VipInfoReq();
        req.tId = CommonUtils.getUserId();
        info.addParam("tReq", req);
    }

    @Override
    protected VipInfoRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            return uniPacket.getByClass("tRsp", new VipInfoRsp());
        }
        return null;
    }
}
