/*
 * Replaces the activity's status-layout text with the publishing message, reaching the activity
 * through listener.activity.
 */
package com.duowan.bi.biz.discovery;

class PublishingStatusRunnable implements Runnable {

    final CommentDetailListener listener;

    PublishingStatusRunnable(CommentDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.statusLayout.setMsg("正在发布评论～");
    }
}
