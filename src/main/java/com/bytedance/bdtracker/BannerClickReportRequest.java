/*
 * Builds a report call whose only payload is the string given to the constructor plus the user id,
 * both packed into a ReportBannerClickReq under "tReq"; nothing is read back.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportBannerClickReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Reports a banner click with the query part of the banner's link.
 */
public class BannerClickReportRequest extends WupRequest<Void> {

    private final String script;

    public BannerClickReportRequest(String script) {
        this.script = script;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportBannerClick";
        ReportBannerClickReq req = new ReportBannerClickReq();
        req.tId = CommonUtils.buildUserId(false);
        req.sStr = script;
        info.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Returns null whatever the code or packet, since a Void request has no result to unpack.
        return null;
    }
}
