/*
 * The result string given to the constructor goes out with the user id in an AntiCodeVerifyReq
 * under tReq, to function antiCodeVerify of servant zbuser. decode() reads the reply's tRsp into
 * an AntiCodeVerifyRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.AntiCodeVerifyReq;
import com.duowan.bi.wup.ZB.AntiCodeVerifyRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Sends back the result of running the anti-cheat code that AntiCodeRequest fetched.
 */
public class AntiCodeVerifyRequest extends WupRequest<AntiCodeVerifyRsp> {

    /**
     * Set once at construction and sent as sResult by prepare().
     */
    private final String result;

    public AntiCodeVerifyRequest(String result) {
        this.result = result;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "antiCodeVerify";
        AntiCodeVerifyReq req = new AntiCodeVerifyReq();
        req.tId = CommonUtils.buildUserId(false);
        req.sResult = result;
        info.addParam("tReq", req);
    }

    @Override
    protected AntiCodeVerifyRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Null when there is no packet or the return code is negative; a code of 0 or more counts
        // as success.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new AntiCodeVerifyRsp());
        }
        return null;
    }
}
