/*
 * Builds a paged getRelationList call to the zbuser servant and decodes its reply. prepare copies
 * uid, beginId, type and count into a RelationListReq sent as tReq and derives a cache key. decode
 * returns null for a missing packet or a negative code, otherwise the tRsp entry.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RelationListReq;
import com.duowan.bi.wup.ZB.RelationListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class RelationListRequest extends WupRequest<RelationListRsp> {
    private long beginId;
    private int count;
    private int type;
    private long uid;

    public RelationListRequest(long uid, long beginId, int type, int count) {
        // These defaults are overwritten at once by the constructor arguments.
        this.uid = 0;
        this.beginId = 0;
        this.type = 1;
        this.count = 0;
        this.uid = uid;
        this.beginId = beginId;
        this.type = type;
        this.count = count;
    }

    @Override
    public void prepare(WupRequestInfo wupRequestInfo) {
        wupRequestInfo.servantName = "zbuser";
        wupRequestInfo.funcName = "getRelationList";
        RelationListReq relationListReq = new RelationListReq();
        relationListReq.lBeginId = this.beginId;
        relationListReq.tId = CommonUtils.buildUserId(false);
        relationListReq.lUid = this.uid;
        relationListReq.iCount = this.count;
        relationListReq.iType = this.type;
        wupRequestInfo.addParam("tReq", relationListReq);
        // The key joins uid, _getRelationList_ and type, so uid 42 with type 1 gives
        // 42_getRelationList_1.
        StringBuilder sb = new StringBuilder();
        sb.append(this.uid);
        sb.append("_getRelationList_");
        sb.append(this.type);
        // Only the first page is cached.
        wupRequestInfo.cacheKey = this.beginId == 0 ? sb.toString() : null;
    }

    @Override
    protected RelationListRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // Any code of -1 or below counts as failure.
        if (uniPacket == null || code <= -1) {
            return null;
        }
        return uniPacket.getByClass("tRsp", new RelationListRsp());
    }
}
