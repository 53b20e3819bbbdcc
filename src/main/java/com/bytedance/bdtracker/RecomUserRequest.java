/*
 * Builds a getRecomUser call on zbuser with the current user id and bar id, sets a cache key for
 * each bar, and decodes the tRsp packet into a RecomUserRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RecomUserRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Requests the recommended users, for all bars (bar id 0) or for one bar (topic ranking).
 */
public class RecomUserRequest extends WupRequest<RecomUserRsp> {
    private int barId;

    public RecomUserRequest() {
        // The no-argument form delegates with bar id 0.
        this(0);
    }

    public RecomUserRequest(int barId) {
        this.barId = barId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getRecomUser";
        com.duowan.bi.wup.ZB.RecomUserReq req = new com.duowan.bi.wup.ZB.RecomUserReq();
        req.tId = CommonUtils.getUserId();
        // The bar id also forms the cache key: bar 12 gives "_getRecomUser_12", and the default
        // gives "_getRecomUser_0".
        req.iBarId = barId;
        // Only the cache-first pages use this key, one per bar.
        info.cacheKey = "_getRecomUser_" + barId;
        info.addParam("tReq", req);
    }

    @Override
    protected RecomUserRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            return uniPacket.getByClass("tRsp", new RecomUserRsp());
        }
        return null;
    }
}
