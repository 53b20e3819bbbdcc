/*
 * Deletes a comment on the server and, once the server confirms, from the local list.
 * onCommentDeleted sends a CommentRemoveTask through Wup over the network only, tagged with the
 * context's hash code. The callback then shows a network-error or failure toast, or removes the
 * comment through the parent class and posts an EventBus notice for the bound adapter.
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

import org.greenrobot.eventbus.EventBus;

public class RemoveCommentPresenter extends CommentActionPresenter {

    public RemoveCommentPresenter(Context context, View indicatorView)
    {
        super(context,indicatorView);
    }

    @Override
    protected void onCommentDeleted(final CommentEx comment, boolean isHot)
    {
        // The task carries the moment id, the comment id and the parent comment id, plus the
        // inherited dataIndex.
        CommentRemoveTask userCommentDelTask = new CommentRemoveTask(comment.lMomId,comment.lComId,comment.lParentComId,dataIndex);
        Wup.newTask(Integer.valueOf(this.context.hashCode()),userCommentDelTask).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if(ResponseCode.ERR_NET_NULL == response.getCode())
                    ToastHelper.showError("网络不给力~");
                else{
                    int resCode = response.getResultCode(CommentRemoveTask.class);
                    RemoveCommentExRsp rsp = response.getResult(CommentRemoveTask.class);
                    // A negative result code and a missing response body both count as failure.
                    // The server's message is shown when present, otherwise a generic one.
                    if(resCode<0 || rsp==null)
                    {
                        ToastHelper.showError(rsp!=null && !TextUtils.isEmpty(rsp.sMsg)?rsp.sMsg:"删除失败");
                    }else{
                        // Local removal always passes false regardless of isHot. The event is
                        // posted only when an adapter is bound and is keyed by its hash code.
                        RemoveCommentPresenter.super.removeComment(comment, false);
                        if(RemoveCommentPresenter.this.adapter!=null)
                            EventBus.getDefault().post(new EBCommentDetailChildComment(RemoveCommentPresenter.this.adapter.hashCode(),true,comment, 1));
                    }
                }

            }
        });
    }
}
