/*
 * Sends a reportFirstClick call to the zbuser servant with the current user id and the click
 * location given at construction, and ignores the answer.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportFirstClickReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Reports where the user first clicked after the app started (ReportFirstClickReq with the click
 * location); the flag sent is set once it has gone out, so it goes once per process.
 */
public class ReportFirstClickRequest extends WupRequest<Void> {

    public static boolean sent = false;

    private final int location;

    public ReportFirstClickRequest(int location) {
        this.location = location;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportFirstClick";
        ReportFirstClickReq req = new ReportFirstClickReq();
        // The user id is read when prepare runs.
        req.tId = CommonUtils.getUserId();
        req.iLocation = location;
        info.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // The answer is discarded, so callers get null whatever the result code.
        return null;
    }
}
