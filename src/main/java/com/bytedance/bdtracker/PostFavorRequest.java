/*
 * Builds a postFavor call on zbui carrying the current user id, the moment id, the operation and
 * the moment source, and decodes tRsp into a PostFavorRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PostFavorRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Likes or unlikes a moment (iOp is the operation; iMomSrc the moment's source).
 */
public class PostFavorRequest extends WupRequest<PostFavorRsp> {
    /**
     * These fields are not final, but nothing in this class changes them after construction.
     */
    private long momId;
    private int op;
    private int momSrc;

    /**
     * The two-argument form sends moment source 0.
     */
    public PostFavorRequest(long momId, int op) {
        this(momId, op, 0);
    }

    public PostFavorRequest(long momId, int op, int momSrc) {
        this.momId = momId;
        this.op = op;
        this.momSrc = momSrc;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "postFavor";
        com.duowan.bi.wup.ZB.PostFavorReq req = new com.duowan.bi.wup.ZB.PostFavorReq();
        // The user id is read when prepare runs, not when the request is built.
        req.tId = CommonUtils.getUserId();
        req.lMomId = momId;
        req.iOp = op;
        req.iMomSrc = momSrc;
        info.addParam("tReq", req);
    }

    @Override
    protected PostFavorRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // A missing packet or a negative code gives null.
        if (uniPacket != null && resultCode > -1) {
            return uniPacket.getByClass("tRsp", new PostFavorRsp());
        }
        return null;
    }
}
