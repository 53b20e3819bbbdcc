/*
 * Builds a getCommentExDetail request for the zbui servant and decodes its reply. The constructor
 * stores the ids; prepare copies them, with the current user id, into a CommentExDetailReq sent as
 * tReq, and decode reads tRsp back out of the packet.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.CommentExDetailReq;
import com.duowan.bi.wup.ZB.CommentExDetailRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class CommentExDetailTask extends WupRequest<CommentExDetailRsp> {
    private long momId;
    private long parentComId;
    private long beginId;
    private long comId;
    private int momSrc;

    /**
     * Argument order is momId, parentComId, comId, beginId, momSrc, so comId comes before beginId.
     */
    public CommentExDetailTask(long momId, long parentComId, long comId, long beginId, int momSrc) {
        this.momId = momId;
        this.parentComId = parentComId;
        this.beginId = beginId;
        this.comId = comId;
        this.momSrc = momSrc;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getCommentExDetail";
        CommentExDetailReq request = new CommentExDetailReq();
        request.lBeginId = this.beginId;
        request.lMomId = this.momId;
        request.lComId = this.comId;
        request.lParentComId = this.parentComId;
        request.iMomSrc = this.momSrc;
        // The user id is read when prepare runs, not when the task is built.
        request.tId = CommonUtils.getUserId();
        info.addParam("tReq", request);
    }

    @Override
    protected CommentExDetailRsp decode(DataFrom dataFrom, int code, UniPacket packet) {
        // Returns null when no packet arrived; the result code is not looked at here.
        return packet != null?packet.getByClass("tRsp", new CommentExDetailRsp()):null;
    }
}
