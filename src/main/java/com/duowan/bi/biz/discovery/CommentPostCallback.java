/*
 * Turns the outcome of a comment post into UI work on the detail activity, keeping the image list
 * so the result step can report how many images were sent. Only onFinish acts: it clears the
 * activity's posting flag and hands the rest to the UI thread; stage and upload progress are
 * ignored.
 */
package com.duowan.bi.biz.discovery;

import com.duowan.bi.biz.comment.PostCommentTask.PostCallback;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.wup.ZB.ContentItem;

import java.util.ArrayList;
import java.util.Hashtable;

class CommentPostCallback implements PostCallback {
    /**
     * Shared with CommentPostResultTask, which reads its fields on the UI thread.
     */
    final MomentDetailActivity activity;
    final ArrayList imageList;

    CommentPostCallback(MomentDetailActivity activity, ArrayList imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public void onStage(long id, String desc, int percentStage) {

    }

    @Override
    public void onFinish(boolean succ, com.duowan.bi.biz.comment.PostCommentTask task, int code, String msg, Hashtable<String, ContentItem> vUrl, Hashtable<String, CommentItem> commentItemList) {
        // A destroyed activity gets no flag change and no UI task.
        if (!activity.isDestroyed()) {
            // Cleared here on the callback's thread, before the UI work is queued.
            activity.posting = false;
            activity.runOnUiThread(new CommentPostResultTask(this, succ, task, msg));
        }
    }

    @Override
    public void onUploaded(long t, boolean isSuccess) {

    }
}
