/*
 * Fills a PostCommentExFavorReq from the four constructor values plus the current user id, adds it
 * as tReq, and decodes tRsp into a new PostCommentExFavorRsp. The op and source values are sent
 * exactly as given, with no range check.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PostCommentExFavorReq;
import com.duowan.bi.wup.ZB.PostCommentExFavorRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Favors or unfavors a comment ("postCommentExFavor4Bi" on "zbui"): the moment id, the comment id,
 * the operation (1 favor, 2 unfavor) and the moment source.
 */
public class PostCommentExFavorRequest extends WupRequest<PostCommentExFavorRsp> {
    private final long momId;
    private final long comId;
    private final int op;
    private final int momSrc;

    public PostCommentExFavorRequest(long momId, long comId, int op, int momSrc) {
        this.momId = momId;
        this.comId = comId;
        this.op = op;
        this.momSrc = momSrc;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "postCommentExFavor4Bi";
        PostCommentExFavorReq req = new PostCommentExFavorReq();
        // The user id is read when prepare runs, not at construction, so it belongs to whoever is
        // signed in when the request is sent.
        req.tId = CommonUtils.getUserId();
        req.lMomId = momId;
        req.lComId = comId;
        req.iOp = op;
        req.iMomSrc = momSrc;
        info.addParam("tReq", req);
    }

    @Override
    protected PostCommentExFavorRsp decode(DataFrom from, int code, UniPacket pack) {
        // Only a present packet with a return code of 0 or more is decoded; anything else yields
        // null.
        if (pack != null && code > -1) {
            return pack.getByClass("tRsp", new PostCommentExFavorRsp());
        }
        return null;
    }
}
