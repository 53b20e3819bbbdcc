/*
 * Sends a getRelation call to the zbuser servant with the caller's user id and the other user's
 * uid, and reads a RelationRsp from the tRsp field.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RelationReq;
import com.duowan.bi.wup.ZB.RelationRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches the relation (follow state) between the current user and another user.
 */
public class RelationRequest extends WupRequest<RelationRsp> {

    private final long uid;

    public RelationRequest(long uid) {
        this.uid = uid;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getRelation";
        RelationReq req = new RelationReq();
        // The caller's id is built at send time; the target is the uid from the constructor.
        req.tId = CommonUtils.buildUserId(false);
        req.lUid = uid;
        info.addParam("tReq", req);
    }

    @Override
    protected RelationRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Null unless there is a packet and the return code is 0 or more.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new RelationRsp());
        }
        return null;
    }
}
