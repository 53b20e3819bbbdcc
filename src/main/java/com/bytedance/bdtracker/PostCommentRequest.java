/*
 * Sends postComment on zbui with the user id, draft id, text, picture list and reply target, and
 * decodes the tRsp packet into a PostCommentRsp. Values are copied into the packet only when
 * prepare runs.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.PostCommentReq;
import com.duowan.bi.wup.ZB.PostCommentRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import java.util.ArrayList;

/**
 * Posts a comment (text and uploaded pictures) on a news item, optionally as a reply to a comment and its author.
 */
public class PostCommentRequest extends WupRequest<PostCommentRsp> {

    private final long draftId;
    private final String content;
    /**
     * The list is kept by reference, so changes the caller makes before prepare runs are what gets
     * sent.
     */
    private final ArrayList<String> pics;
    private final long replyCommentId;
    private final long replyUid;

    public PostCommentRequest(long draftId, String content, ArrayList<String> pics, long replyCommentId, long replyUid) {
        this.draftId = draftId;
        this.content = content;
        this.pics = pics;
        this.replyCommentId = replyCommentId;
        this.replyUid = replyUid;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "postComment";
        PostCommentReq req = new PostCommentReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lDraftId = draftId;
        req.sContent = content;
        req.vPic = pics;
        // The reply ids are passed through unchanged, so this class adds no value of its own for a
        // comment that is not a reply.
        req.lReplyerComId = replyCommentId;
        req.lReplyerUid = replyUid;
        info.addParam("tReq", req);
    }

    @Override
    protected PostCommentRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // A null packet or a negative return code gives null rather than a response.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new PostCommentRsp());
        }
        return null;
    }
}
