/*
 * The constructor stores the comment fields, and prepare copies them into a PostCommentExReq with
 * the caller's user id, added as "tReq". decode reads "tRsp" from the packet. postComment is the
 * entry point: it trims the items and the content, then wraps one request in a WUP task. It runs
 * that task against the network only, reporting to callback.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.PostCommentExReq;
import com.duowan.bi.wup.ZB.PostCommentExRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

import java.util.ArrayList;

/**
 * Posts a comment under a material's moment through the "zbui" servant, "postCommentEx"
 * function, like CommentPostRequest, with the material's author uid set on the request.
 */
public class MaterialPostRequest extends WupRequest<PostCommentExRsp> {
    private final String content;
    private final ArrayList<ContentItem> items;
    private final long momId;
    private final long parentComId;
    private final long replyToUid;
    private final long replyToComId;
    private final long authorUid;

    public MaterialPostRequest(String content, ArrayList<ContentItem> items, long momId, long parentComId,
                               long replyToUid, long replyToComId, long authorUid) {
        this.content = content;
        this.items = items;
        this.momId = momId;
        this.parentComId = parentComId;
        this.replyToUid = replyToUid;
        this.replyToComId = replyToComId;
        this.authorUid = authorUid;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "postCommentEx";

        PostCommentExReq req = new PostCommentExReq();
        req.sContent = content;
        req.vItem = items;
        // The user id is built when prepare runs, not when the request is created.
        req.tId = CommonUtils.buildUserId(true);
        req.lMomId = momId;
        req.lParentComId = parentComId;
        req.lReplyToUid = replyToUid;
        req.lReplyToComId = replyToComId;
        req.lAuthorUid = authorUid;
        info.addParam("tReq", req);
    }

    @Override
    protected PostCommentExRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // The response is read whatever the code is; only a missing packet gives null.
        return uniPacket != null ? uniPacket.getByClass("tRsp", new PostCommentExRsp()) : null;
    }

    /** Sends at most 9 items, with line breaks stripped from the content; network only. */
    public static void postComment(String content, ArrayList<ContentItem> items, long momId, long parentComId,
                                   long replyToUid, long replyToComId, long authorUid, ResultCallback callback) {
        // Lists of 9 or fewer items, and a null list, are passed on as they are.
        ArrayList<ContentItem> tempItems = items;
        // Example: 12 items keep the first 9. The sublist is copied into a new ArrayList because
        // subList is only a view of the caller's list.
        if (items != null && items.size() > 9) {
            tempItems = new ArrayList<>(items.subList(0, 9));
        }
        if (!TextUtils.isEmpty(content)) {
            // Example: "a\r\nb\nc" becomes "abc". "\r\n" is removed first, so no lone "\r" is left
            // from those pairs.
            content = content.replace("\r\n", "").replace("\n", "");
        }
        // A task with one request and no tag; ONLY_NET means no cached response is used.
        Wup.newTaskWithoutTag(new WupRequest[]{
                new MaterialPostRequest(content, tempItems, momId, parentComId, replyToUid, replyToComId, authorUid)})
                .execute(CachePolicy.ONLY_NET, callback);
    }
}
