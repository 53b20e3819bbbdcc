/*
 * Builds a registerUser call to the zbuser servant with a RegisterUserReq that carries the client
 * version and the four constructor values unchanged, and decodes the tRsp field of the answer into
 * a RegisterUserRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RegisterUserReq;
import com.duowan.bi.wup.ZB.RegisterUserRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Registers or signs in a user with a WeChat code or a QQ token; the server answers with the profile.
 */
public class RegisterUserRequest extends WupRequest<RegisterUserRsp> {

    private final int loginType;
    private final String accessToken;
    private final String openId;
    private final String qqJson;

    public RegisterUserRequest(int loginType, String accessToken, String openId, String qqJson) {
        this.loginType = loginType;
        this.accessToken = accessToken;
        this.openId = openId;
        this.qqJson = qqJson;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "registerUser";
        RegisterUserReq req = new RegisterUserReq();
        // The client version tag is read when prepare runs, not when the request is constructed.
        req.sVersion = CommonUtils.getClientVersionTag();
        req.iLoginType = loginType;
        req.sAccessToken = accessToken;
        req.sOpenId = openId;
        req.sQQJson = qqJson;
        info.addParam("tReq", req);
    }

    @Override
    protected RegisterUserRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Any negative return code, or no packet, yields null; 0 and above parse tRsp. For
        // example, -1 gives null.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new RegisterUserRsp());
        }
        return null;
    }
}
