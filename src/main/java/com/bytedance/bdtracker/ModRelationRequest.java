/*
 * Describes one modRelation call to the zbuser servant over Wup: prepare fills the request info
 * with a ModRelationReq built from the constructor's operation type, uid and source, and decode
 * turns the reply packet into a ModRelationRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ModRelationReq;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class ModRelationRequest extends WupRequest<ModRelationRsp> {
    private int opType;
    private long uid;
    private int src;

    public ModRelationRequest(int opType, long uid, int src) {
        this.opType = opType;
        this.uid = uid;
        this.src = src;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "modRelation";
        ModRelationReq req = new ModRelationReq();
        // tId is built by CommonUtils.buildUserId(true) each time prepare runs, not in the
        // constructor, so it reflects the user state at that moment.
        req.tId = CommonUtils.buildUserId(true);
        req.lUid = uid;
        req.iOpType = opType;
        req.iSrc = src;
        info.addParam("tReq", req);
    }

    @Override
    protected ModRelationRsp decode(DataFrom from, int wupResult, UniPacket packet) {
        // A null packet or a negative wupResult yields null; a wupResult of 0 or above reads the
        // tRsp entry into a fresh ModRelationRsp.
        if (packet != null && wupResult > -1) {

            ModRelationRsp rsp = new ModRelationRsp();

            return packet.getByClass("tRsp", rsp);
        }
        return null;
    }

}
