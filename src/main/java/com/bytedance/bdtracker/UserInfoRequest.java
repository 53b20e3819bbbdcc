/*
 * A WUP request to the zbuser servant's getUserInfo function. prepare fills the request with an id
 * from CommonUtils and the target uid. decode takes the tRsp object out of the reply packet. The
 * uid is fixed at construction.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.UserInfoReq;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches a user's profile (base info, counts, title) by uid.
 */
public class UserInfoRequest extends WupRequest<UserInfoRsp> {

    private final long uid;

    public UserInfoRequest(long uid) {
        this.uid = uid;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getUserInfo";
        UserInfoReq req = new UserInfoReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lUserId = uid;
        // The "tReq" key here pairs with the "tRsp" key that decode reads.
        info.addParam("tReq", req);
    }

    @Override
    protected UserInfoRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A null packet or a negative return code gives null, so callers must handle a null
        // result. A return code of 0 counts as success.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new UserInfoRsp());
        }
        return null;
    }
}
