/*
 * Builds and decodes the share-report call. prepare fills in the servant and function name and a
 * ShareReportReq made from the constructor values plus the current user id, then adds the request
 * as parameter tReq. decode ignores the packet and hands back the return code.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ShareReportReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Reports that a made material was shared ("shareReport" on "zbui"): the content type, where it
 * was shared to and the material id. The decoded result is the result code.
 */
public class ShareReportRequest extends WupRequest<Integer> {
    private final int type;
    private final int shareDest;
    private final String biId;

    public ShareReportRequest(int type, int shareDest, String biId) {
        this.type = type;
        this.shareDest = shareDest;
        this.biId = biId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "shareReport";
        ShareReportReq req = new ShareReportReq();
        req.tId = CommonUtils.getUserId();
        req.iType = type;
        req.iShareDest = shareDest;
        // A null material id is sent as an empty string rather than null.
        req.sBiId = biId == null ? "" : biId;
        info.addParam("tReq", req);
    }

    @Override
    protected Integer decode(DataFrom from, int code, UniPacket pack) {
        // The code is returned whether or not a packet arrived, so callers judge success from it.
        return code;
    }
}
