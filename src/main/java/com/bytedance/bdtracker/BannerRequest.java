/*
 * Fetches the banner list: prepare() sends a BannerReq holding only the user id, and decode()
 * unpacks the "tRsp" entry as a BannerRsp when the call succeeded.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.BannerRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Requests the banners shown above the community moment list.
 */
public class BannerRequest extends WupRequest<BannerRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getBanner";
        com.duowan.bi.wup.ZB.BannerReq req = new com.duowan.bi.wup.ZB.BannerReq();
        req.tId = CommonUtils.getUserId();
        info.addParam("tReq", req);
    }

    @Override
    protected BannerRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            // A code of zero counts as success, so code 0 gives a parsed BannerRsp while -1 gives
            // null.
            return uniPacket.getByClass("tRsp", new BannerRsp());
        }
        return null;
    }
}
