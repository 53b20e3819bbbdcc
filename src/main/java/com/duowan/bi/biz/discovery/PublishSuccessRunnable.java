/*
 * Applies the result of a comment post to CommentDetailActivity, reached through
 * listener.activity. It always re-enables input and hides the status layout, then shows either the
 * success handling or an error toast.
 */
package com.duowan.bi.biz.discovery;

import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;

class PublishSuccessRunnable implements Runnable {
    final boolean success;
    final PostCommentTask task;
    final String message;
    final CommentDetailListener listener;

    PublishSuccessRunnable(CommentDetailListener listener, boolean success, PostCommentTask task, String message) {
        this.listener = listener;
        this.success = success;
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        listener.activity.inputFragment.enableInput();
        listener.activity.statusLayout.hide();
        // A success from a task that is no longer the activity's publishTask falls into the error
        // branch, as does any failure. That branch shows the given message, or a default text when
        // the message is empty.
        if (success && task.equals(listener.activity.publishTask)) {
            ToastHelper.showSuccess("发布评论成功！");
            // A null item list is reported as a count of "0".
            EventReporter.reportEventContent(listener.activity, "CommentModuleImageCount", listener.list == null ? "0" : Integer.toString(listener.list.size()));
            listener.activity.inputFragment.resetInput();
            listener.activity.setReplyTarget(null);
            DialogUtils.showNotificationPermissionDialog(listener.activity, listener.activity.getString(R.string.notification_tips_when_comment), false);
        } else {
            ToastHelper.showError(TextUtils.isEmpty(message) ? "发布评论失败！" : message);
        }
    }
}
