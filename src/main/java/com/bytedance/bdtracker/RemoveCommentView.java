/*
 * Deletes a comment on the server when the holder reports a deletion and mirrors the outcome in
 * the UI. The request carries the moment, comment and parent comment ids and is sent network-only,
 * tagged with the context's hash code. On success the comment is removed locally; otherwise an
 * error toast is shown.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

public class RemoveCommentView extends CommentHolder {

    public RemoveCommentView(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void onCommentDeleted(final CommentEx comment, boolean isChild) {
        long momId = comment.lMomId;
        long commentId = comment.lComId;
        long fatherCommentId = comment.lParentComId;
        DeleteCommentRequest task = new DeleteCommentRequest(momId, commentId, fatherCommentId);
        Wup.newTask(this.context.hashCode(),  task).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // A null-network code ends handling before the result is parsed and shows only the
                // connectivity toast.
                if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                    ToastHelper.showError("网络不给力~");
                    return;
                }

                int resultCode = response.getResultCode(DeleteCommentRequest.class);
                RemoveCommentExRsp rsp = response
                        .getResult(DeleteCommentRequest.class);

                // Success needs both a non-negative result code and a decoded response; if either
                // fails, handling falls to the error toast.
                if (resultCode >= 0 && rsp != null) {
                    removeComment(comment, false);
                    // The event carries the adapter hash so listeners can tell which screen it came
                    // from; with no adapter, no event is posted.
                    if (adapter != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post((new EBCommentDetailChildComment(adapter
                                .hashCode(), true, comment, 1)));
                    }
                } else {
                    // Prefers the server's message and falls back to the fixed text when that
                    // message is absent or empty.
                    ToastHelper.showError(rsp != null && !TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "删除失败");
                }
            }
        });
    }
}
