/*
 * Reports one sticker operation to servant zbuser, function reportStickerOperate, as a
 * fire-and-forget Wup request. sendReport builds the request and executes it network-only with no
 * callback, and decode returns null because no reply content is read.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.StickerOperateReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class DouTuStatistics extends WupRequest<Void> {
    private String mStickerId = null;
    private int mOperation = 0;
    private int mFrom = 1;
    private int mFlag = 0;

    public DouTuStatistics(int from, String id, int op, int flag) {
        this.mFrom = from;
        this.mStickerId = id;
        this.mOperation = op;
        this.mFlag = flag;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportStickerOperate";
        StickerOperateReq reqObj = new StickerOperateReq();
        // The user id is read when the request is prepared, not when it is constructed.
        reqObj.tId = CommonUtils.getUserId();
        reqObj.sStickerId = this.mStickerId;
        reqObj.iOp = this.mOperation;
        reqObj.iFrom = this.mFrom;
        reqObj.iFlag = this.mFlag;
        info.addParam("tReq", reqObj);
    }

    public static void sendReport(int from, String id, int op) {
        // The short form reports with flag 0.
        sendReport(from, id, op, 0);
    }

    public static void sendReport(int from, String id, int op, int flag) {
        // Each call starts a separate task holding just this one request.
        Wup.newTaskWithoutTag(new WupRequest[]{new DouTuStatistics(from, id, op, flag)}).execute(CachePolicy.ONLY_NET, null);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        return null;
    }
}
