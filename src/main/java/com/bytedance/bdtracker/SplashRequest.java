/*
 * Builds a getSplash call to the zbuser servant carrying the current user id under tReq, and
 * decodes the reply's tRsp field into a SplashRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.SplashReq;
import com.duowan.bi.wup.ZB.SplashRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class SplashRequest extends WupRequest<SplashRsp> {

    @Override
    public void prepare(WupRequestInfo tWupReq) {
        tWupReq.servantName = "zbuser";
        tWupReq.funcName = "getSplash";

        SplashReq splashReq = new SplashReq();
        splashReq.tId = CommonUtils.getUserId();
        splashReq.sMd5 = "";
        tWupReq.addParam("tReq", splashReq);
        tWupReq.cacheKey = null;
    }

    @Override
    protected SplashRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {

        // A null packet or a negative result code yields null. Codes of 0 or above are decoded.
        if (response == null || resultCode <= -1) return null;
        SplashRsp rsp = response.getByClass("tRsp", new SplashRsp());
		return rsp;
    }
}
