/*
 * Builds and sends a request that posts a comment, optionally with attached content items, on a
 * moment through the Wup layer. post cleans the input, wraps it in a CommentPostRequest and
 * executes it network-only, reporting to the given callback. prepare fills a PostCommentExReq
 * under the tReq parameter for servant zbui, function postCommentEx, and decode reads the
 * PostCommentExRsp from the tRsp entry of the reply packet.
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

public class CommentPostRequest extends WupRequest<PostCommentExRsp> {
    private String content;
    private ArrayList<ContentItem> items;
    private long momId;
    private long parentComId;
    private long replyToUid;
    private long replyToComId;
    private int momSrc;

    public CommentPostRequest(String content, ArrayList<ContentItem> items, long momId, long parentComId, long replyToUid, long replyToComId, int momSrc) {
        this.content = content;
        this.items = items;
        this.momId = momId;
        this.parentComId = parentComId;
        this.replyToUid = replyToUid;
        this.replyToComId = replyToComId;
        this.momSrc = momSrc;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "postCommentEx";

        PostCommentExReq req = new PostCommentExReq();
        req.sContent = this.content;
        req.vItem = this.items;
        // The user id is built when the request is prepared, not when the request object is
        // created.
        req.tId = CommonUtils.buildUserId(true);
        req.lMomId = momId;
        req.lParentComId = parentComId;
        req.lReplyToUid = replyToUid;
        req.lReplyToComId = replyToComId;
        req.iMomSrc = momSrc;
        info.addParam("tReq", req);
    }


    @Override
    protected PostCommentExRsp decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // A missing packet yields a null response rather than an exception.
        return uniPacket != null ? uniPacket.getByClass("tRsp", new PostCommentExRsp()) : null;
    }


    public static void post(String content,
                            ArrayList<ContentItem> items, long momId,
                            long parentComId,
                            long replyToUid,
                            long replyToComId,
                            int momSrc,
                            ResultCallback callback) {
        // Non-empty lists are copied into a new list holding at most the first nine items, so 12
        // items become items 0 to 8 and 5 items are copied whole; null or empty lists pass through
        // unchanged.
        ArrayList<ContentItem> tempItems = items;
        if (items != null && items.size() > 0) {
            tempItems = new ArrayList<>();
            int size = Math.min(items.size(), 9);
            for (int i = 0; i < size; i++) {
                tempItems.add(items.get(i));
            }
        }

        if (!TextUtils.isEmpty(content)) {
            // Removing \r\n before \n takes CRLF endings out as a pair, so a\r\nb\nc becomes abc;
            // a lone \r is kept.
            content = content.replace("\r\n", "").replace("\n", "");
        }

        Wup.newTaskWithoutTag(new WupRequest[]{
                null,
                new CommentPostRequest(content, tempItems, momId, parentComId, replyToUid, replyToComId, momSrc)})
                .execute(CachePolicy.ONLY_NET, callback);
    }
}
