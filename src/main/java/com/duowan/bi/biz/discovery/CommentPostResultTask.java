/*
 * Runs on the UI thread after a post finishes, restoring the comment input and showing the success
 * or error outcome.
 */
package com.duowan.bi.biz.discovery;

import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;

class CommentPostResultTask implements Runnable {
    final CommentPostCallback callback;
    final boolean isSuccess;
    final com.duowan.bi.biz.comment.PostCommentTask task;
    final String message;

    CommentPostResultTask(CommentPostCallback callback, boolean isSuccess, com.duowan.bi.biz.comment.PostCommentTask task, String message) {
        this.callback = callback;
        this.isSuccess = isSuccess;
        this.task = task;
        this.message = message;
    }


    @Override
    public void run() {
        callback.activity.commentFragment.enableInput();
        callback.activity.statusLayout.hide();
        // Success counts only when the finished task is still the activity's current
        // commentSender; a successful task that no longer matches falls to the error toast.
        if (isSuccess && task.equals(callback.activity.commentSender)) {
            ToastHelper.showSuccess("发布评论成功！");
            EventReporter.reportEventContent(callback.activity, "CommentModuleImageCount",
                    callback.imageList == null ? "0" : Integer.toString(callback.imageList.size()));
            EventReporter.reportEventContent(callback.activity, "PostCommentImagesInfo", callback.activity.commentFragment.buildCollectStats());
            callback.activity.commentFragment.resetInput();
            // Clearing the reply target after the input is reset means the next comment is not
            // sent as a reply.
            callback.activity.setReplyTarget(null);
            DialogUtils.showNotificationPermissionDialog(callback.activity, callback.activity.getString(R.string.notification_tips_when_comment), false);
        } else {
            // An empty or null message falls back to the fixed failure text.
            ToastHelper.showError(TextUtils.isEmpty(message) ? "发布评论失败！" : message);
        }
    }
}
