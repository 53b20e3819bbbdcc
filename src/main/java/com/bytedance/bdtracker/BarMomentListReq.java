/*
 * Builds a paged request for a bar's moment list: the three constructor values go straight into
 * the ZB request, and the start id also decides whether the answer may be cached. decode() unpacks
 * "tRsp" on success.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.BarMomentListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Requests one page of a bar's (topic's) moments, starting after beginId; type picks the list.
 */
public class BarMomentListReq extends WupRequest<BarMomentListRsp> {
    private long beginId;
    private int barId;
    private int type;

    public BarMomentListReq(long beginId, int barId, int type) {
        this.beginId = beginId;
        this.barId = barId;
        this.type = type;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getBarMomentList";
        com.duowan.bi.wup.ZB.BarMomentListReq req = new com.duowan.bi.wup.ZB.BarMomentListReq();
        req.tId = CommonUtils.getUserId();
        req.iBarId = barId;
        req.iType = type;
        req.lBeginId = beginId;
        // Only the first page is cached, one key per bar and type.
        info.cacheKey = beginId <= 0 ? "_getBarMomentList_" + barId + "_" + type : null;
        info.addParam("tReq", req);
    }

    @Override
    protected BarMomentListRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            return uniPacket.getByClass("tRsp", new BarMomentListRsp());
        }
        return null;
    }
}
