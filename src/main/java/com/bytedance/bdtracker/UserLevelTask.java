/*
 * Sends a "getUserLevel" WUP request to the "zbui" servant for the given UserId and decodes the
 * "tRsp" response.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserLevelReq;
import com.duowan.bi.wup.ZB.UserLevelRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class UserLevelTask extends WupRequest<UserLevelRsp> {

    /**
     * Public and mutable; prepare reads its current value rather than the one given to the
     * constructor.
     */
    public UserId userId;

    public UserLevelTask(UserId userId) {
        this.userId = userId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getUserLevel";
        UserLevelReq req = new UserLevelReq();
        req.tId = userId;
        info.addParam("tReq", req);
    }

    @Override
    protected UserLevelRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A missing packet or a negative return code gives null instead of a response.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new UserLevelRsp());
        } else {
            return null;
        }
    }
}
