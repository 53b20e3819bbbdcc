/*
 * Single-instance entry point that starts post tasks. Each public method checks connectivity,
 * builds a MomentPostTask whose callbacks are posted to the application's main handler, submits it
 * through ThreadUtils, and returns it so the caller can later cancel it. The CODE_ constants are
 * the result codes passed to onPostResult.
 */
package com.duowan.bi.utils.social;

import android.os.Handler;

import com.duowan.bi.BiApplication;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.util.ArrayList;

public enum SocialUtil {

    instance;

    private Handler mHandler = BiApplication.getMainHandler();

    public static final int CODE_NET_NULL = -1;

    public static final int CODE_UPLOAD_FAILED = -2;

    public static final int CODE_POST_FAILED = -3;

    public static final int CODE_POST_SUCCESS = 1;

    /**
     * 发布素材动态
     */
    public UploadTask postMaterialMoment(int uid, String source, String content, ArrayList<PostSelectedResourceBean> resources, int topicId, String bid,
                                         int eventType, MomentPostTask.MomentPostCallback listener) {
        // With no network, the listener is told synchronously on the caller's thread, with a null
        // task and null maps. Null is returned, so there is no task to cancel.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            if (listener != null) {
                listener.onPostResult(false, null, CODE_NET_NULL, "当前无网络", null, null);
            }
            return null;
        }
        // bid is concatenated into the query string exactly as given.
        String url = "http://api.example/unsupport.php?action=domake&bid=" + bid;
        MomentPostTask task = MomentPostTask.create(mHandler, uid, source, content, resources, topicId, url, eventType, listener);
        ThreadUtils.submitTask(task);
        return task;
    }

    /**
     * 发布动态
     */
    public UploadTask postMoment(int uid, String source, String content, ArrayList<PostSelectedResourceBean> resources, int topicId,
                                 MomentPostTask.MomentPostCallback listener) {
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            if (listener != null) {
                listener.onPostResult(false, null, CODE_NET_NULL, "当前无网络", null, null);
            }
            return null;
        }
        // Uses the shorter factory, whose sixth argument is the event type; the task's topic id
        // stays 0 and its url null.
        MomentPostTask task = MomentPostTask.create(mHandler, uid, source, content, resources, topicId, listener);
        ThreadUtils.submitTask(task);
        return task;
    }
}
