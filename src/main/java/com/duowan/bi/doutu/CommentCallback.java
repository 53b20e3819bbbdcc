/*
 * Handles the result of posting a comment from EmoticonDetailActivity. When the post task
 * finishes, it clears the activity's replying flag and re-enables input. It then hides the status
 * layout on the UI thread and shows a success or error toast. Upload and stage progress are
 * ignored.
 */
package com.duowan.bi.doutu;

import android.text.TextUtils;

import com.duowan.bi.R;
import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ContentItem;

import java.util.ArrayList;
import java.util.Hashtable;

class CommentCallback implements PostCommentTask.PostCallback {
    final EmoticonDetailActivity activity;
    /**
     * Images attached to the comment; only the size is read, and it is reported as the image
     * count, with null reported as "0".
     */
    final ArrayList imageList;
    CommentCallback(EmoticonDetailActivity activity, ArrayList imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public void onUploaded(long requestId, boolean singleUploadEnd) {

    }

    @Override
    public void onStage(long requestId, String stage, int count) {

    }

    @Override
    public void onFinish(final boolean bSuc, final PostCommentTask task, int errCode, final String errMsg, Hashtable<String, ContentItem> contents, Hashtable<String, CommentItem> comments) {
        // Once the activity is destroyed nothing is touched, so neither its fields nor its views
        // are used.
        if (activity.isDestroyed()) return;
        activity.isReplying = false;
        activity.commentInput.enableInput();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.statusLayout.hide();
                // Success also needs the finished task to be the activity's current
                // commentRequest; a successful result from any other task falls through to the
                // error toast.
                if (bSuc && task.equals(activity.commentRequest)) {
                    ToastHelper.showSuccess("发布评论成功！");
                    EventReporter.reportEventContent(activity, "CommentModuleImageCount",
                            imageList == null ? "0" : Integer.toString(imageList.size()));
                    activity.commentInput.resetInput();
                    activity.replyTarget = null;
                    DialogUtils.showNotificationPermissionDialog(activity, activity.getString(R.string.notification_tips_when_comment), false);
                } else {
                    // Shows the message that came with the result when it is non-empty, else a
                    // default failure text.
                    ToastHelper.showError(TextUtils.isEmpty(errMsg) ? "发布评论失败！" : errMsg);
                }
            }
        });
    }
}
