/*
 * Builds a WUP postLike call to the zbui servant for one draft and decodes the PostLikeRsp reply.
 * The constructor turns the caller's action into an operation code, and prepare packs a user id,
 * the draft id, that code and getTime into a PostLikeReq sent as tReq.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PostLikeReq;
import com.duowan.bi.wup.ZB.PostLikeRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class FavorRequest extends WupRequest<PostLikeRsp> {
    private long draftId;
    private int getTime;
    private int op;

    public FavorRequest(long draftId, int action, int getTime) {
        this.draftId = draftId;
        this.getTime = getTime;
        // Action 1 maps to op 0, action 0 to op 2 and action 2 to op 1; any other action leaves op
        // at its default 0.
        if (action == 1) {
            this.op = 0;
        } else if (action == 0) {
            this.op = 2;
        } else if (action == 2) {
            this.op = 1;
        }
    }

    @Override
    public void prepare(WupRequestInfo wupRequestInfo) {
        wupRequestInfo.servantName = "zbui";
        wupRequestInfo.funcName = "postLike";
        PostLikeReq postLikeReq = new PostLikeReq();
        postLikeReq.tId = CommonUtils.buildUserId(true);
        postLikeReq.lDraftId = this.draftId;
        postLikeReq.iOp = this.op;
        postLikeReq.iGetTime = this.getTime;
        wupRequestInfo.addParam("tReq", postLikeReq);
    }

    @Override
    protected PostLikeRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        if (uniPacket != null) {
            return uniPacket.getByClass("tRsp", new PostLikeRsp());
        }
        return null;
    }
}
