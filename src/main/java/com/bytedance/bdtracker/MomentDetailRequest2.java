/*
 * Asks the zbui servant's getMomentDetail function for a moment, identified either by numeric id
 * or by a string biId, starting from beginId. prepare copies all four fields into a
 * MomentDetailReq, so the identifier the chosen constructor left unset goes out with its Java
 * default.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.MomentDetailReq;
import com.duowan.bi.wup.ZB.MomentDetailRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class MomentDetailRequest2 extends WupRequest<MomentDetailRsp> {
    long momId;
    String biId;
    long beginId;
    int momSrc;


    public MomentDetailRequest2(long momId, long beginId) {
        this.momId = momId;
        this.beginId = beginId;
    }

    /**
     * Looks up by biId and fixes momSrc to 4 while momId stays 0; the numeric constructor instead
     * leaves biId null and momSrc 0.
     */
    public MomentDetailRequest2(String biId, long beginId) {
        this.biId = biId;
        this.beginId = beginId;
        this.momSrc = 4;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getMomentDetail";
        MomentDetailReq req = new MomentDetailReq();
        req.lBeginId = beginId;
        req.lMomId = momId;
        req.sBiId = biId;
        req.iMomSrc = momSrc;
        // Uses CommonUtils.getUserId() here, whereas ModRelationRequest and ReportErrorRequest
        // call buildUserId(true).
        req.tId = CommonUtils.getUserId();

        info.cacheKey = null;
        info.addParam("tReq", req);
    }

    @Override
    protected MomentDetailRsp decode(DataFrom from, int wupResult, UniPacket packet) {
        // Only a null packet gives null; unlike ModRelationRequest, wupResult is not checked, so a
        // negative result still reads tRsp from the packet.
        if (packet != null) {
            MomentDetailRsp rsp = new MomentDetailRsp();
            return packet.getByClass("tRsp", rsp);
        }
        return null;
    }
}
