/*
 * Handles a long press on a comment row by deciding whether the signed-in user wrote the comment,
 * anchoring a tip popup on the comment's pictures or text, and routing the chosen menu action back
 * to the owning NewsCommentAdapter. Delete and report require a login and otherwise open the login
 * screen, while copy works without one.
 */
package com.duowan.bi.news;

import android.view.View;
import android.view.ViewGroup;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.Comment;

class CommentLongClickListener implements View.OnLongClickListener {

    final NewsCommentAdapter adapter;
    final Comment comment;
    final NewsCommentAdapter.CommentViewHolder holder;
    final View itemView;

    CommentLongClickListener(NewsCommentAdapter adapter, Comment comment, NewsCommentAdapter.CommentViewHolder holder, View itemView) {
        this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View v) {
        // True only when a profile with a tId exists and its lUid equals the comment author's
        // lUid, so a signed-out user always gets the report entry, never delete.
        boolean isOwnComment = UserModel.getProfile() != null
                && UserModel.getProfile().tId != null
                && UserModel.getProfile().tId.lUid == comment.lUid;

        ViewGroup tipLocation;
        // Comments with at least one picture anchor the popup on the picture layout, since the
        // adapter sets the text view to GONE when the content is empty.
        if (comment.vPic != null && comment.vPic.size() > 0)	{
            tipLocation = holder.picLayout;
        } else {
            tipLocation = holder.contentText;
        }

        CommentTipPopup popup = new CommentTipPopup(tipLocation, itemView.getLayoutParams(), isOwnComment);
        popup.show(new CommentMenuCallback(this));

        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Maps the popup's action codes (1 delete, 2 report, 3 copy) onto adapter calls for the
     * comment captured by the outer listener.
     */
    class CommentMenuCallback implements CommentTipPopup.TipActionListener {

        final CommentLongClickListener listener;

        CommentMenuCallback(CommentLongClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onActionSelected(int action) {
            // 删除评论
            if (action == 1) {
                if (UserModel.isLoggedIn()) {
                    listener.adapter.showDeleteDialog(listener.comment);
                } else {
                    NavigationUtils.openLogin(listener.adapter.activity);
                }

                // 举报评论
            } else if (action == 2) {
                if (UserModel.isLoggedIn()) {
                    listener.adapter.showReportDialog(listener.comment);
                } else {
                    NavigationUtils.openLogin(listener.adapter.activity);
                }

                // 复制评论
            } else if (action == 3) {
                listener.adapter.copyToClipboard(listener.comment.sContent);
            }
        }
    }
}
