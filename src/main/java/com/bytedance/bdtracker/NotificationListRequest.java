/*
 * WUP call to servant zbuser, function getNotificationList: prepare sends the user id, source,
 * cursor and unread filter as a NotificationListReq. decode reads the NotificationListRsp from
 * "tRsp", and gives null for a missing packet or a negative return code.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.NotificationListReq;
import com.duowan.bi.wup.ZB.NotificationListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches a page of notifications of one source (1 comments, 2 likes, 3 system) from nextId; onlyUnread 1 asks for unread ones only.
 */
public class NotificationListRequest extends WupRequest<NotificationListRsp> {

    private final int src;
    private final long nextId;
    private final int onlyUnread;

    public NotificationListRequest(int src, long nextId, int onlyUnread) {
        this.src = src;
        this.nextId = nextId;
        this.onlyUnread = onlyUnread;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getNotificationList";
        NotificationListReq req = new NotificationListReq();
        req.tId = CommonUtils.buildUserId(false);
        req.iSrc = src;
        req.lNextId = nextId;
        req.iOnlyUnread = onlyUnread;
        info.addParam("tReq", req);
        // Only the first page of the full list is cached, keyed by user and source, so uid 123
        // with source 2 gives "123_getNotificationList_2". Later pages and unread-only queries get
        // no key, and the uid in the key keeps users' entries apart.
        info.cacheKey = nextId == 0 && onlyUnread == 0 ? (CommonUtils.getUserId().lUid + "_getNotificationList_" + src) : null;
    }

    @Override
    protected NotificationListRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new NotificationListRsp());
        }
        return null;
    }
}
