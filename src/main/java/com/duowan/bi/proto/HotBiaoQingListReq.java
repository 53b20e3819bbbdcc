/*
 * Builds the paged GetHotBiaoQing request, parsed as DouTuHotImgListRsp, and offers a static
 * helper that builds it and executes it with the ONLY_NET cache policy and the caller's callback.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class HotBiaoQingListReq extends NetRequest<DouTuHotImgListRsp> {
    private int page;

    public HotBiaoQingListReq(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "doutu/apiDoutu.php";
        // Pages 1 and below share one fixed cache key, while higher pages get a null key.
        params.cacheKey = page <= 1 ? "get_hot_biao_qing" : null;
        params.putParam("funcName", "GetHotBiaoQing");
        params.putParam("page", page);
    }

    public static void request(int page, ResultCallback cb) {
        HotBiaoQingListReq req = new HotBiaoQingListReq(page);
        // The class hash code is the tag, so every request sent from here carries the same tag.
        HttpRequests.newRequest(HotBiaoQingListReq.class.hashCode(), req).execute(CachePolicy.ONLY_NET, cb);
    }
}
