/*
 * Builds the "getFollowMsg" call on the "zbuser" servant: prepare packs the user id and the paging
 * start into a FollowMsgReq under "tReq", and decode reads "tRsp" into a FollowMsgRsp, or gives
 * null for a missing packet or a negative code.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.FollowMsgReq;
import com.duowan.bi.wup.ZB.FollowMsgRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches a page of new-follower messages from beginId.
 */
public class FollowMsgRequest extends WupRequest<FollowMsgRsp> {

    private final long beginId;

    public FollowMsgRequest(long beginId) {
        this.beginId = beginId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getFollowMsg";
        FollowMsgReq req = new FollowMsgReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lBeginId = beginId;
        info.addParam("tReq", req);
        // Only the first page (beginId 0 or less) is cached, under a key built from the user's
        // lUid so each user has their own; lUid 7, for example, gives "7_getFollowMsg".
        info.cacheKey = beginId <= 0 ? (CommonUtils.getUserId().lUid + "_getFollowMsg") : null;
    }

    @Override
    protected FollowMsgRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new FollowMsgRsp());
        }
        return null;
    }
}
