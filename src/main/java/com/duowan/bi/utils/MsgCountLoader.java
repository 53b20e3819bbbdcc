/*
 * Loads unread message counts and reports them, with their sum, to a MsgCountListener. startLoad
 * sets pendingCount from initialCount and makes one network request. Every result goes through
 * dispatchCounts, which copies counts only from source 2, lowers pendingCount and notifies the
 * listener once it reaches zero. A user who is not logged in gets an immediate all-zero result.
 */
package com.duowan.bi.utils;

import com.bytedance.bdtracker.GetMsgNumRequest;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.wup.ZB.MsgNumRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

public class MsgCountLoader {
    public interface MsgCountListener {
        public void onCountsReady(MsgCounts counts, int totalNum);
    }

    /**
     * Holds the last merged counts; dispatchCounts creates it on first use and it is kept across
     * loads.
     */
    public MsgCounts counts;
    /**
     * How many results each load waits for before notifying.
     */
    private static int initialCount = 1;
    private int pendingCount;

    /**
     * Uses ONLY_NET. A negative result code or a missing body dispatches zeros, which overwrite
     * any earlier counts.
     */
    private void loadMsgCounts() {
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
            requestWithPolicy(new ResultCallback() {
                @Override
                public void onResult(WupResponse resp) {
                    int retCode = resp.getResultCode(GetMsgNumRequest.class);
                    MsgNumRsp msgNumRsp = resp.getResult(GetMsgNumRequest.class);
                    if (retCode < 0 || null == msgNumRsp) {
                        dispatchCounts(new MsgCounts(), 2);
                    } else {
                        MsgCounts counts1 = new MsgCounts();
                        counts1.commentMsgNum = msgNumRsp.iCommentMsgNum;
                        counts1.chatMsgNum = msgNumRsp.iChatMsgNum;
                        counts1.favorMsgNum = msgNumRsp.iFavorMsgNum;
                        counts1.fansMsgNum = msgNumRsp.iFansMsgNum;
                        counts1.systemMsgNum = msgNumRsp.iSystemMsgNum;
                        dispatchCounts(counts1, 2);
                    }
                }
            }, CachePolicy.ONLY_NET, new GetMsgNumRequest(2));
        } else {
            dispatchCounts(new MsgCounts(), 2);
        }
    }

    private MsgCountListener listener;

    public void setCallback(MsgCountListener cb) {
        listener = cb;
    }

    /**
     * Call setCallback first, because a result that arrives while the listener is null is not
     * delivered.
     */
    public void startLoad() {
        this.pendingCount = initialCount;
        loadMsgCounts();
    }


    /**
     * Example: with pendingCount 1, a source-2 result with 3 comments and 2 chats stores those
     * counts, drops pendingCount to 0 and calls onCountsReady with total 5. Because the test is
     * "<= 0", any later call before the next startLoad notifies again.
     */
    void dispatchCounts(MsgCounts newData, int dataSource) {
        if (counts == null) {
            counts = new MsgCounts();
        }
        if (newData == null) {
            newData = new MsgCounts();
        }
        // 只有来源 2 的结果会更新计数，其他来源只减少待完成数
        if (dataSource == 2) {
            counts.commentMsgNum = newData.commentMsgNum;
            counts.chatMsgNum = newData.chatMsgNum;
            counts.favorMsgNum = newData.favorMsgNum;
            counts.fansMsgNum = newData.fansMsgNum;
            counts.systemMsgNum = newData.systemMsgNum;
        }
        --pendingCount;
        if (pendingCount <= 0 && listener != null) {
            listener.onCountsReady(counts, counts.commentMsgNum + counts.chatMsgNum + counts.favorMsgNum + counts.fansMsgNum + counts.systemMsgNum);
        }
    }

    protected static void requestWithPolicy(ResultCallback callback, CachePolicy policy, WupRequest... clientRequest) {
        Wup.newTask(null, clientRequest).execute(policy, callback);
    }

}
