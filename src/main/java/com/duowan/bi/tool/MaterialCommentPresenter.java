/*
 * Sends favor toggles and comment deletions for a comment view to the server through Wup tasks. A
 * favor click first animates the favor view toward the new state. The reply then either updates
 * the count and state or restores the view. A successful delete removes the comment locally and
 * posts an EventBus event keyed by the adapter's hash so other views can update.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.PostCommentExFavorRequest;
import com.bytedance.bdtracker.CommentRemoveTask;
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

public class MaterialCommentPresenter extends CommentViewHolder {

	public MaterialCommentPresenter(Context context, View rootView) {
		super(context, rootView);
	}
	
	@Override
	protected void onFavorClicked() {
		if(comment == null) {
			return;
		}
		
		CommentEx commentEx = comment.commentEx;
		if(commentEx == null) {
			return;
		}
		
		// 0: none, 1: favored, 2: unfavored
		int op = 0;
		// States 0 and 2 request a favor (1) and state 1 requests an unfavor (2); any other value
		// leaves op at 0, which takes the unfavor animation branch.
		switch (commentEx.iOperate) {
		case 0:
			op = 1;
			break;
		case 1:
			op = 2;
			break;
		case 2:
			op = 1;
			break;
		}
		// The animation runs before the request is sent; the reply decides the final state.
		if(op == 1) {
			personalLayout.getFavorView().bounceAndRefresh();
		} else {
			personalLayout.getFavorView().bounceToUnFavor();
		}
		PostCommentExFavorRequest task = new PostCommentExFavorRequest(comment.commentEx.lMomId, comment.commentEx.lComId, op,selectedIndex);
		Wup.newTask(context.hashCode(), task).execute(CachePolicy.ONLY_NET,
				new ResultCallback() {
					@Override
					public void onResult(WupResponse response) {
						int code = response.getResultCode(PostCommentExFavorRequest.class);
						PostCommentExFavorRsp rsp = response.getResult(PostCommentExFavorRequest.class);
						// Result code -117 is treated like a non-negative code, but only when a
						// response body is present.
						if ((code > -1 || code == -117) && rsp != null) {
							// 点赞成功
							if(rsp.iOp == 1) {
								// The count moves by the op the server returns, not the requested
								// one, and iOperate is then taken from the reply.
								comment.commentEx.iFavorNum++;
							} else {
								comment.commentEx.iFavorNum--;
							}
							comment.commentEx.iOperate = rsp.iOp;
							personalLayout.getFavorView().setFavor(rsp.iOp == 1);
							// A count of zero or below is shown as empty text.
							personalLayout.setFavorCount(comment.commentEx.iFavorNum>0?String.valueOf(comment.commentEx.iFavorNum):"");
                            if(itemListener != null)itemListener.onLike(comment);
						} else {
							// 点赞失败，状态还原
							personalLayout.getFavorView().setFavor(comment.commentEx.iOperate == 1);
							// Because iOperate was not changed, this puts the favor view back to
							// its state before the click.
							if(itemListener != null)itemListener.onUnlike(comment);
						}
					}

				});
	}

	@Override
	protected void onDeleteComment(final CommentEx commentEx, boolean isChild) {
		// A parent comment id is sent only for child comments; top-level deletions send 0.
		long lParentComId = 0;
		if(isChild){
			lParentComId = commentEx.lParentComId;
		}
		CommentRemoveTask task = new CommentRemoveTask(commentEx.lMomId,commentEx.lComId,lParentComId,selectedIndex);
		Wup.newTask(context.hashCode(), task).execute(CachePolicy.ONLY_NET,
				new ResultCallback() {
					@Override
					public void onResult(WupResponse response) {
						// A null network response shows a toast and stops before the result is
						// read.
						if (ResponseCode.ERR_NET_NULL == response.getCode()) {
							ToastHelper.showError("网络不给力~");
							return;
						}
                        int code = response.getResultCode(CommentRemoveTask.class);
                        RemoveCommentExRsp result = response.getResult(CommentRemoveTask.class);
						if (code >= 0 && result != null) {
                            // The comment is removed only after the server confirms. The event is
                            // posted only when an adapter is set, because its hashCode identifies
                            // the target.
                            removeComment(commentEx, isChild);
                            if (adapter != null)
                                EventBus.getDefault().post(new EBCommentDetailChildComment(adapter.hashCode(), true, commentEx, 1));
						} else {
							// Shows the server's message when it has one, otherwise a default
							// failure text.
							ToastHelper
									.showError(result == null
											|| TextUtils.isEmpty(result
											.sMsg) ? "删除失败"
											: result.sMsg);
						}
					}
				});
	}

}
