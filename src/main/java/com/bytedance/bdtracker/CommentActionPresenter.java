/*
 * Handles liking, unliking and deleting a comment, using the comment, layout, callback, adapter,
 * dataIndex and context inherited from CommentHolder. onRefresh toggles the like: it changes the
 * favor icon at once, sends PostCommentExFavorRequest, and on the reply either updates the count
 * and iOperate or restores the icon. onCommentDeleted sends CommentRemoveTask and, once the server
 * confirms, removes the comment locally and posts an EBCommentDetailChildComment event. Both
 * requests are network-only and tagged with context.hashCode().
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.PostCommentExFavorRsp;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论点赞与删除
 */
public class CommentActionPresenter extends CommentHolder {

    public CommentActionPresenter(Context context, View root) {
        super(context, root);


    }

    @Override
    protected void onRefresh() {
        if (null == comment || null == comment.commentEx) {
            return;
        }

        final CommentEx commentEx = comment.commentEx;

        // Maps iOperate 0 or 2 to op 1 and iOperate 1 to op 2; any other value leaves op 0, which
        // takes the unfavor branch of the immediate icon change.
        int op = 0;
        if (commentEx.iOperate == 0) {
            op = 1;
        } else if (commentEx.iOperate == 2) {
            op = 1;
        } else if (commentEx.iOperate == 1) {
            op = 2;
        }

        //客户端先更新赞赞的样式
        if (op == 1) {
            personalLayout.getFavorView().setFavor(true);
        } else {
            personalLayout.getFavorView().bounceToUnFavor();
        }

        PostCommentExFavorRequest task = new PostCommentExFavorRequest(this.comment.commentEx.lMomId, this.comment.commentEx.lComId, op, dataIndex);
        Wup.newTask(context.hashCode(), task)
                .execute(CachePolicy.ONLY_NET, new ResultCallback() {
                    @Override
                    public void onResult(WupResponse response) {
                        // A code of -117 counts as success as well, but only when a response body
                        // is present.
                        int code = response.getResultCode(PostCommentExFavorRequest.class);
                        PostCommentExFavorRsp rsp = response.getResult(PostCommentExFavorRequest.class);

                        //成功
                        if ((code > -1 || code == -117) && rsp != null) {
                            //本次为点赞，赞数加一
                            if (rsp.iOp == 1) {
                                // The count follows rsp.iOp from the server, not the local op:
                                // iFavorNum 3 with iOp 1 becomes 4, and with any other iOp it
                                // becomes 2.
                                comment.commentEx.iFavorNum++;
                            }
                            //本次为取消点赞，赞数减一
                            else {
                                comment.commentEx.iFavorNum--;
                            }

                            // Storing the server's op means the next tap toggles from the server's
                            // state.
                            comment.commentEx.iOperate = rsp.iOp;
                            //点赞操作
                            personalLayout.getFavorView().setFavor(rsp.iOp == 1);

                            // A count of 0 or below shows an empty label instead of a number.
                            personalLayout.setFavorCount(comment.commentEx.iFavorNum <= 0 ? "" : String.valueOf(comment.commentEx.iFavorNum));

                            if (null != callback) {
                                callback.onFavorSucceeded(comment);
                            }
                        }else {
                            //失败，恢复初始状态
                            personalLayout.getFavorView().setFavor(comment.commentEx.iOperate == 1);
                            // The icon has just been reset from iOperate, which the failure path
                            // leaves unchanged, so the immediate icon change is undone.
                            if (null != callback) {
                                callback.onFavorFailed(comment);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCommentDeleted(final CommentEx commentEx, final boolean isChildCmt) {

        // Top-level comments send a parent id of 0, and child comments send their lParentComId.
        long lParentComId = 0;
        if (isChildCmt) {
            lParentComId = commentEx.lParentComId;
        }

        CommentRemoveTask task = new CommentRemoveTask(commentEx.lMomId, commentEx.lComId, lParentComId, dataIndex);
        Wup.newTask(context.hashCode(), task)
                .execute(CachePolicy.ONLY_NET, new ResultCallback() {
                    @Override
                    public void onResult(WupResponse response) {
                        // A null network response only shows the network toast and skips result
                        // parsing.
                        if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                            ToastHelper.showError("网络不给力~");
                            return;
                        }
                        int code = response.getResultCode(CommentRemoveTask.class);
                        RemoveCommentExRsp rsp = response.getResult(CommentRemoveTask.class);

                        // The comment is removed locally only after the server confirms.
                        if (code >= 0 && rsp != null) {
                            removeComment(commentEx, isChildCmt);
                            if (adapter != null) {
                                // The event is keyed by the adapter's hashCode and carries the
                                // removed comment; it is not posted when no adapter is set.
                                EventBus.getDefault().post(new EBCommentDetailChildComment(adapter.hashCode(), true, commentEx, 1));
                            }
                        } else {
                            // Shows the server's message when it has one, otherwise a generic
                            // failure text.
                            ToastHelper.showError(rsp != null && !TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "删除失败");
                        }
                    }
                });
    }
}
