/*
 * prepare() addresses the call to function getAntiCode of servant zbuser, with the user id in an
 * AntiCodeReq under the parameter tReq. decode() reads the reply packet's tRsp into a new
 * AntiCodeRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.AntiCodeReq;
import com.duowan.bi.wup.ZB.AntiCodeRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches the anti-cheat code that the client runs and answers with AntiCodeVerifyRequest.
 */
public class AntiCodeRequest extends WupRequest<AntiCodeRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getAntiCode";
        AntiCodeReq req = new AntiCodeReq();
        req.tId = CommonUtils.buildUserId(false);
        info.addParam("tReq", req);
    }

    @Override
    protected AntiCodeRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A missing packet or a negative return code gives null instead of a response.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new AntiCodeRsp());
        }
        return null;
    }
}
