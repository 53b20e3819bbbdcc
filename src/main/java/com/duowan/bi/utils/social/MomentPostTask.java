/*
 * Uploads a post's media through the UploadTask base class, then publishes the post with the
 * uploaded items. The base class drives the uploads and calls onUploadProgress and
 * onUploadFinished. This subclass forwards progress, reports the end of uploading, publishes
 * through PostMomentTask, and finally reports one result with a SocialUtil code. Every listener
 * call goes through callbackHandler when one is set, and otherwise runs on the calling thread.
 * After a successful publish, a MomentEvent goes to the default EventBus and a success event is
 * reported with source.
 */
package com.duowan.bi.utils.social;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.bdtracker.PostMomentTask;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.ebevent.MomentEvent;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.PostMomentRsp;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

public class MomentPostTask extends UploadTask {

    /**
     * Sent with the publish request together with url; the shorter constructor leaves topicId 0
     * and url null.
     */
    private int topicId;

    private String url;

    private int uid;

    private String source;

    private int eventType;

    private MomentPostCallback listener;

    /**
     * Delegates to the full constructor with topic id 0 and a null url.
     */
    private MomentPostTask(Handler callbackHandler, int uid, String source, String content, ArrayList<PostSelectedResourceBean> resources, int eventType, MomentPostCallback listener) {
        this(callbackHandler, uid, source, content, resources, 0, null, eventType, listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MomentPostTask) {
            MomentPostTask other = (MomentPostTask) obj;
            return other.createTime == this.createTime;
        }
        return false;
    }

    private MomentPostTask(Handler callbackHandler, int uid, String source, String content, ArrayList<PostSelectedResourceBean> resources, int topicId, String url, int eventType, MomentPostCallback listener) {
        super(callbackHandler, content, resources);
        this.uid = uid;
        this.source = source;
        this.listener = listener;
        this.topicId = topicId;
        this.url = url;
        this.eventType = eventType;
    }

    @Override
    protected void onUploadProgress(final String path, final int progress) {
        notifyProgress(path, progress);
    }

    /**
     * Posting to callbackHandler runs the listener on that handler's thread; without a handler,
     * the listener is called synchronously on the thread that reported progress.
     */
    private void notifyProgress(final String path, final int progress) {
        if (listener != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onResourceProgress(createTime, path, progress);
                    }
                });
            } else {
                listener.onResourceProgress(createTime, path, progress);
            }
        }
    }

    public static MomentPostTask create(Handler callbackHandler, int uid, String source, String content, ArrayList<PostSelectedResourceBean> resources,
                                        int eventType, MomentPostCallback listener) {
        return new MomentPostTask(callbackHandler, uid, source, content, resources, eventType, listener);
    }

    public static MomentPostTask create(Handler callbackHandler, int uid, String source, String content, ArrayList<PostSelectedResourceBean> resources,
                                        int topicId, String url, int eventType, MomentPostCallback listener) {
        return new MomentPostTask(callbackHandler, uid, source, content, resources, topicId, url, eventType, listener);
    }

    @Override
    protected void onUploadFinished(final boolean success, final Hashtable<String, ContentItem> uploadedItems, final Hashtable<String, PostSelectedResourceBean> failedItems) {
        if (success) {
            if (listener != null) {
                if (callbackHandler != null) {
                    callbackHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onPostFinished(createTime, success);
                        }
                    });
                } else {
                    listener.onPostFinished(createTime, success);
                }
            }
            ArrayList<ContentItem> contentItems = buildContentList(uploadedItems);
            // A post with empty text and no valid media item is refused without calling the
            // server. For example, content "" with an empty resource list gives a list of size 0
            // and a CODE_POST_FAILED result.
            if (TextUtils.isEmpty(content) && contentItems.size() == 0) {
                notifyResult(false, SocialUtil.CODE_POST_FAILED, "动态发布失败", uploadedItems, failedItems);
            } else {
                PostMomentTask.publishMoment(uid, content, contentItems, topicId, url, new ResultCallback() {

                    @Override
                    public void onResult(WupResponse response) {
                        int resultCode = response.getResultCode(PostMomentTask.class);
                        PostMomentRsp rsp = response.getResult(PostMomentTask.class);
                        // Success needs both a non-negative result code and a parsed response. For
                        // example, a code of 0 with a null response still takes the failure
                        // branch.
                        if (resultCode > -1 && rsp != null) {
                            notifyResult(true, SocialUtil.CODE_POST_SUCCESS, "", uploadedItems, failedItems);
                            EventBus.getDefault().post(new MomentEvent(rsp.tMoment, uid, eventType));
                            EventReporter.reportEventDefault("MomentPostSuccessEvent", source);
                        } else {
                            String errMsg = "动态发布失败";
                            // The server's message replaces the default failure text only when a
                            // response exists and its message is non-empty.
                            if (rsp != null && !TextUtils.isEmpty(rsp.sMsg)) {
                                errMsg = rsp.sMsg;
                            }
                            notifyResult(false, SocialUtil.CODE_POST_FAILED, errMsg, uploadedItems, failedItems);
                        }
                    }
                });
            }
        } else {
            notifyResult(false, SocialUtil.CODE_UPLOAD_FAILED, "上传失败", uploadedItems, failedItems);
        }
    }

    /**
     * Passes the task itself, so a listener that watches several posts can tell which one
     * finished.
     */
    private void notifyResult(final boolean success, final int code, final String message, final Hashtable<String, ContentItem> uploadedItems, final Hashtable<String,
            PostSelectedResourceBean> failedItems) {
        if (listener != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onPostResult(success, MomentPostTask.this, code, message, uploadedItems, failedItems);
                    }
                });
            } else {
                listener.onPostResult(success, MomentPostTask.this, code, message, uploadedItems, failedItems);
            }
        }
    }

    /**
     * Progress is reported per original resource path, and 100 is sent when a file's upload
     * succeeds. onPostFinished marks the end of uploading. onPostResult carries the final outcome
     * and a SocialUtil code.
     */
    public interface MomentPostCallback {

        void onResourceProgress(long createTime, String path, int progress);

        void onPostFinished(long createTime, boolean success);

        void onPostResult(boolean success, MomentPostTask task, int code, String msg, Hashtable<String, ContentItem> uploadedItems, Hashtable<String, PostSelectedResourceBean> failedItems);
    }
}
