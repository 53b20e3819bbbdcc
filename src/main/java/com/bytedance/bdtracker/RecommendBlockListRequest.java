/*
 * Sends getRecommendList on zbui with the user id and begin id, and decodes tRsp into a
 * RecommendListRsp. A missing packet or a negative code returns null.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.RecommendListReq;
import com.duowan.bi.wup.ZB.RecommendListRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * A page of the make tab's recommended blocks ("getRecommendList" on "zbui"), from the given
 * begin id (0 for the first page). The first page is cached.
 */
public class RecommendBlockListRequest extends WupRequest<RecommendListRsp> {
    private final long beginId;

    public RecommendBlockListRequest(long beginId) {
        this.beginId = beginId;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "getRecommendList";
        // Only a begin id of exactly 0 sets the fixed cache key. Later pages, such as begin id
        // 500, set no key here, so one key never holds two different pages.
        if (beginId == 0) {
            info.cacheKey = "recommend_list_first_page";
        }
        RecommendListReq req = new RecommendListReq();
        req.tId = CommonUtils.getUserId();
        req.lBeginId = beginId;
        info.addParam("tReq", req);
    }

    @Override
    protected RecommendListRsp decode(DataFrom from, int code, UniPacket pack) {
        return (pack != null && code > -1) ? pack.getByClass("tRsp", new RecommendListRsp()) : null;
    }
}
