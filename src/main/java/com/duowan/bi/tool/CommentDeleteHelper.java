/*
 * Deletes a comment on the server and mirrors the result locally. onDeleteComment sends one
 * DeleteCommentRequest. The callback shows a toast when the network is missing, removes the
 * comment and notifies listeners on success, and otherwise shows a toast with the server's message
 * or a generic failure.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.DeleteCommentRequest;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.view.ToastUtil;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除评论的操作
 */

public class CommentDeleteHelper extends CommentActionItem {

    public CommentDeleteHelper(Context context, View popupView) {
        super(context, popupView);
    }

    @Override
    protected void onDeleteComment(final CommentEx comment, boolean isDetail) {
        // The three comment ids identify the comment itself, its reply and its parent, and they
        // are passed to the DeleteCommentRequest request in that order.
        long commentId = comment.lMomId;
        long replyId = comment.lComId;
        long replyCommentId = comment.lParentComId;
        DeleteCommentRequest request = new DeleteCommentRequest(commentId, replyId, replyCommentId);

        // The task is tagged with the context's hash code.
        Wup.newTask(context.hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {

                // A null-network response returns before any result is read, so neither the list
                // nor any listener changes.
                if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                    ToastUtil.show("网络不给力~");
                    return;
                }

                int code = response.getResultCode(DeleteCommentRequest.class);
                final RemoveCommentExRsp rsp = response.getResult(DeleteCommentRequest.class);
                // Success needs both a non-negative result code and a parsed response; a code of 0
                // with a null rsp still counts as a failure.
                if (code >= 0 && rsp != null) {
                    removeComment(comment, false);
                    if (adapter != null) {
                        // Tells the comment detail screen owned by adapter that this child comment
                        // was removed.
                        EventBus.getDefault().post(new EBCommentDetailChildComment(adapter.hashCode(), true, comment, 1));
                    }
                } else {
                    // Falls back to the generic text when rsp is null or its sMsg is empty.
                    ToastUtil.show(rsp != null && !TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "删除失败");
                }
            }
        });
    }
}
