/*
 * Forwards a comment-posting task's callbacks to the comment detail screen on its UI thread, and
 * ignores them once that activity is destroyed. Completion clears the activity's uploading flag
 * before posting a result runnable. Upload notices are forwarded only when they belong to the task
 * the activity currently holds.
 */
package com.duowan.bi.biz.discovery;

import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.wup.ZB.ContentItem;

import java.util.ArrayList;
import java.util.Hashtable;

class CommentDetailListener implements PostCommentTask.PostCallback {
    final CommentDetailActivity activity;
    final ArrayList list;

    CommentDetailListener(CommentDetailActivity commentDetailActivity, ArrayList arrayList) {
        this.activity = commentDetailActivity;
        this.list = arrayList;
    }

    @Override
    public void onStage(long startTime, String stage, int percent) {
    }

    @Override
    public void onFinish(boolean succ, PostCommentTask postCommentTask, int errcode, String errmsg, Hashtable<String, ContentItem> mediaItems, Hashtable<String, CommentItem> commentItems) {
        if (!this.activity.isDestroyed()) {
            CommentDetailActivity commentDetailActivity = this.activity;
            commentDetailActivity.uploading = false;
            commentDetailActivity.runOnUiThread(new PublishSuccessRunnable(this, succ, postCommentTask, errmsg));
        }
    }

    @Override
    public void onUploaded(long startTime, boolean succ) {
        // A callback whose start time differs from the current publishTask's comes from an earlier
        // task and is dropped, so it cannot change the status shown for the newer one.
        if (!this.activity.isDestroyed() && this.activity.publishTask != null) {
            CommentDetailActivity commentDetailActivity = this.activity;
            if (commentDetailActivity.publishTask.getStartTime() == startTime) {
                this.activity.runOnUiThread(new PublishingStatusRunnable(this));
            }
        }
    }
}
