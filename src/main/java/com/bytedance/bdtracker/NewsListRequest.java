/*
 * WUP call to servant zbui, function getNewsList: prepare fills a NewsListReq with the user id,
 * start id and type under "tReq", and decode returns the NewsListRsp from "tRsp", or null for a
 * missing packet or a negative return code.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.NewsListReq;
import com.duowan.bi.wup.ZB.NewsListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Fetches a page of the news feed from beginId (0 for the first page); type 0 is the feed and 1 the items around one news item.
 */
public class NewsListRequest extends WupRequest<NewsListRsp> {

    private final long beginId;
    private final int type;

    public NewsListRequest(long beginId, int type) {
        this.beginId = beginId;
        this.type = type;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getNewsList";
        NewsListReq req = new NewsListReq();
        req.tId = CommonUtils.buildUserId(false);
        req.lBeginId = beginId;
        req.iType = type;
        info.addParam("tReq", req);
        // Only first pages are cached, one entry per type, such as "getNewsList_0"; later pages
        // get no cache key because the key does not include beginId.
        info.cacheKey = beginId == 0 ? ("getNewsList_" + type) : null;
    }

    @Override
    protected NewsListRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new NewsListRsp());
        }
        return null;
    }
}
