/*
 * Builds the sign-in state call with the current user id as tReq and decodes the tRsp response.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.SignInStateReq;
import com.duowan.bi.wup.ZB.SignInStateRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * The user's daily sign-in state ("getSignInState" on "zbui").
 */
public class SignInStateRequest extends WupRequest<SignInStateRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getSignInState";
        SignInStateReq req = new SignInStateReq();
        req.tId = CommonUtils.getUserId();
        info.addParam("tReq", req);
    }

    @Override
    protected SignInStateRsp decode(DataFrom from, int code, UniPacket pack) {
        // Yields null when no packet came back or the code is negative; a code of 0 or above
        // counts as success.
        return (pack != null && code > -1) ? pack.getByClass("tRsp", new SignInStateRsp()) : null;
    }
}
