/*
 * A WUP request to the "zbuser" servant's "launch" function. prepare fills the call with the
 * client version tag, and decode pulls the response object out of the returned packet.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.LaunchReq;
import com.duowan.bi.wup.ZB.LaunchRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Asks at launch whether the user still has to bind a phone number (LaunchRsp.iState).
 */
public class LaunchRequest extends WupRequest<LaunchRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "launch";
        LaunchReq req = new LaunchReq();
        req.sVersion = CommonUtils.getClientVersionTag();
        info.addParam("tReq", req);
    }

    @Override
    protected LaunchRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Any return code of 0 or more counts as success; a negative code or a missing packet
        // gives null.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new LaunchRsp());
        }
        return null;
    }
}
