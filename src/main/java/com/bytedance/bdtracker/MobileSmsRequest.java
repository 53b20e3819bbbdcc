/*
 * A WUP call to servant zbuser, function getMobileSMS: prepare adds a MobileSMSReq with the user
 * id and phone number under "tReq", and decode reads the MobileSMSRsp back from "tRsp".
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.MobileSMSReq;
import com.duowan.bi.wup.ZB.MobileSMSRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Asks the server to send a verification SMS to a phone number.
 */
public class MobileSmsRequest extends WupRequest<MobileSMSRsp> {

    private final String phone;

    public MobileSmsRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getMobileSMS";
        MobileSMSReq req = new MobileSMSReq();
        req.tId = CommonUtils.buildUserId(false);
        req.sPhone = phone;
        info.addParam("tReq", req);
    }

    @Override
    protected MobileSMSRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A missing packet or a negative return code yields null instead of a response; zero and
        // positive codes both decode.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new MobileSMSRsp());
        }
        return null;
    }
}
