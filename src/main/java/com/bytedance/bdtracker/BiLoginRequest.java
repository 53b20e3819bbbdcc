/*
 * Builds the login call: prepare() fills a LoginReq with the chosen user id, the login type, the
 * app channel and the uid as text, and decode() unpacks the LoginRsp from "tRsp" when the code is
 * zero or above.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.LoginReq;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Logs in to the app's server with a login type (WeChat, QQ, phone). The server answers with the
 * login state (0 valid, 1 and 2 expired) and the profile. Without a user id the stored login of the
 * current user is checked; a phone login passes the id that the sign-in service gave.
 */
public class BiLoginRequest extends WupRequest<LoginRsp> {

    private final int loginType;
    private final UserId userId;

    public BiLoginRequest(int loginType) {
        this(loginType, null);
    }

    public BiLoginRequest(int loginType, UserId userId) {
        this.loginType = loginType;
        this.userId = userId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "login";
        LoginReq req = new LoginReq();
        // A null id falls back to CommonUtils.buildUserId(false), so the one-argument constructor
        // always sends an id built there.
        req.tId = userId != null ? userId : CommonUtils.buildUserId(false);
        req.iLoginType = loginType;
        String channel = AppUtils.getChannel(AppUtils.getApplication());
        // A missing channel is sent as an empty string rather than null.
        req.sChannelId = channel != null ? channel : "";
        // The uid of whichever id was chosen, as decimal text: uid 12345 gives "12345".
        req.sUserId = String.valueOf(req.tId.lUid);
        info.addParam("tReq", req);
    }

    @Override
    protected LoginRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new LoginRsp());
        }
        return null;
    }
}
