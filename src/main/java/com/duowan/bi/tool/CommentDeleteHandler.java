/*
 * Sends a request to delete one comment and updates the list from the reply. The base presenter
 * supplies context, selectedIndex, adapter and removeComment. onDeleteComment builds a
 * CommentRemoveTask from the comment's moment, comment and parent-comment ids plus selectedIndex
 * and runs it network-only. On a good reply it removes the comment locally and posts an event for
 * other views.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.CommentRemoveTask;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

public class CommentDeleteHandler extends MaterialCommentPresenter {
    public CommentDeleteHandler(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void onDeleteComment(final CommentEx comment, boolean isOrthoCmt) {
        long lMomId = comment.lMomId;
        long lComId = comment.lComId;
        long lParentComId = comment.lParentComId;
        CommentRemoveTask removeCommentExReq = new CommentRemoveTask(lMomId, lComId, lParentComId, selectedIndex);
        Wup.newTask(context.hashCode(), removeCommentExReq).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse rsp) {
                // For ERR_NET_NULL only the network toast is shown and nothing is removed.
                if (ResponseCode.ERR_NET_NULL == rsp.getCode()) {
                    ToastHelper.showError("网络不给力~");
                    return;
                }
                int resultCode = rsp.getResultCode(CommentRemoveTask.class);
                RemoveCommentExRsp removeCommentRsp = rsp.getResult(CommentRemoveTask.class);
                // Success needs both a non-negative result code and a decoded reply. Otherwise the
                // server's sMsg is shown when present, and a generic delete-failed toast when it
                // is not.
                if (resultCode >= 0 && removeCommentRsp != null) {
                    removeComment(comment, false);
                    if (adapter != null) {
                        // The event is keyed by the adapter's hash code. It is not posted when
                        // adapter is null, though the local removal above still happens.
                        EventBus.getDefault().post(new EBCommentDetailChildComment(adapter.hashCode(), true, comment, 1));
                    }
                } else {
                    ToastHelper.showError(removeCommentRsp != null && !TextUtils.isEmpty(removeCommentRsp.sMsg)
                            ? removeCommentRsp.sMsg : "删除失败");
                }
            }
        });
    }

}
