/*
 * Sends a new post through the zbui servant's postMoment function. publishMomentWithCount trims
 * the item list to at most nine entries, builds a PostMomentTask and runs it network-only, using a
 * callback that only logs when none is given. prepare copies the fields into a PostMomentReq sent
 * as tReq, with a user id built at that moment, and decode reads tRsp.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.PostMomentReq;
import com.duowan.bi.wup.ZB.PostMomentRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;

/**
 * 说说动态发送
 */
public class PostMomentTask extends WupRequest<PostMomentRsp> {

    private int type;
    // 动态文本
    private String content;
    private ArrayList<ContentItem> items;
    // 动态类型
    private int momType = 0;
    // 照片数量
    private int num = 0;

    private String url;
    /**
     * Fields are stored exactly as given; publishMoment passes 0 for num.
     */
    public PostMomentTask(int type, String content, ArrayList<ContentItem> items, int momType, int num, String url) {
        this.content = content;
        this.type = type;

        this.num = num;
        this.url = url;

        this.momType = momType;
        this.items = items;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "postMoment";
        PostMomentReq req = new PostMomentReq();
        req.iType = type;
        req.sContent = content;
        req.vItem = items;
        // The user id is built when prepare runs, with buildUserId(true).
        req.tId = CommonUtils.buildUserId(true);

        req.sUrl = url;

        req.iNum = num;
        req.iMomType = momType;

        info.addParam("tReq", req);
    }

    @Override
    protected PostMomentRsp decode(DataFrom dataFrom, int requestCount, UniPacket packet) {
        if (null != packet) {
            return packet.<PostMomentRsp>getByClass("tRsp", new PostMomentRsp());
        }
        return null;
    }

    public static void publishMoment(int type, String content, ArrayList<ContentItem> items, int momType, String url, ResultCallback callback) {
        // Sends the photo count as 0.
        publishMomentWithCount(type, content, items, momType, 0, url, callback);
    }

    public static void publishMomentWithCount(int type, String content, ArrayList<ContentItem> items, int momType, int num, String url, ResultCallback callback) {
        ArrayList<ContentItem> tmpItems = items;
        // A null or empty list is passed through unchanged; otherwise a new list is built, so the
        // caller's list is never modified. For example, 12 items send the first 9, and 5 items
        // send all 5.
        if (items != null && items.size() > 0) {
            // 只取前9个
            tmpItems = new ArrayList<ContentItem>();
            int cmtLimit = Math.min(items.size(), 9);
            for (int i = 0; i < cmtLimit; i++) {
                tmpItems.add(items.get(i));
            }
        }
        PostMomentTask task = new PostMomentTask(type, content, tmpItems, momType, num, url);

        ResultCallback tmpCallback = callback;
        // Without a caller callback the outcome is only logged; code above -1 with a body counts
        // as success.
        if (tmpCallback == null) {
            tmpCallback = new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    int code = response.getResultCode(PostMomentTask.class);
                    PostMomentRsp rsp = response.getResult(PostMomentTask.class);
                    if (code > -1 && rsp != null) {
                        //成功
                        LogUtil.logDebug((Object) "post moment success");
                    } else {
                        LogUtil.logDebug((Object) "post moment failed");
                    }
                }
            };
        }

        // Unlike the presenter's requests, no context hash tag is given here.
        Wup.newTaskWithoutTag(new WupRequest[]{null, task}).execute(CachePolicy.ONLY_NET, tmpCallback);
    }
}
