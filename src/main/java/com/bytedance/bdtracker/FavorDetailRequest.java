/*
 * Builds the "getFavorDetail" call on "zbui": prepare packs the user id, the moment id and the
 * paging start into a FavorDetailReq under "tReq", and decode reads "tRsp" into a FavorDetailRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.FavorDetailRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Requests one page of the users who liked a moment, starting after beginId.
 */
public class FavorDetailRequest extends WupRequest<FavorDetailRsp> {
    private long momId;
    private long beginId;

    public FavorDetailRequest(long momId, long beginId) {
        this.momId = momId;
        this.beginId = beginId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getFavorDetail";
        com.duowan.bi.wup.ZB.FavorDetailReq req = new com.duowan.bi.wup.ZB.FavorDetailReq();
        req.tId = CommonUtils.getUserId();
        req.lMomId = momId;
        req.lBeginId = beginId;
        // Only the first page (beginId exactly 0) gets a cache key, one per moment, so momId 42
        // gives "_getFavorDetail_42"; later pages get null.
        info.cacheKey = beginId == 0 ? "_getFavorDetail_" + momId : null;
        info.addParam("tReq", req);
    }

    @Override
    protected FavorDetailRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            return uniPacket.getByClass("tRsp", new FavorDetailRsp());
        }
        return null;
    }
}
