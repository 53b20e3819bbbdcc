/*
 * Runs a keyword search for DouTu images by page. The constructors hold keyword, page and size,
 * and fillRequest sends them as a wrapped GetDouTuSearch call tagged from=float_win with no cache
 * key. searchDouTu builds and executes one in a single step.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class DouTuSearchRequest extends NetRequest<DouTuHotImgListRsp> {

    private String keyword;
    private int page;
    private int pageSize;

    public DouTuSearchRequest(String keyword, int page) {
        this(keyword, page, 15);
    }

    public DouTuSearchRequest(String keyword, int page, int pageSize) {
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiDoutu.php";
        requestParams.wrapped = true;

        requestParams.putParam("funcName", "GetDouTuSearch");
        requestParams.putParam("keyword", keyword);
        requestParams.putParam("page", page);
        requestParams.putParam("num", pageSize);
        requestParams.putParam("from", "float_win");
    }

    /**
     * 搜索斗图
     */
    public static void searchDouTu(String keyword, int page, ResultCallback callback) {
        // The helper asks for 20 per page, not the 15 of the two-argument constructor; it passes
        // null as the first argument to newRequest and executes with CachePolicy.ONLY_NET.
        HttpRequests.newRequest(null, new DouTuSearchRequest(keyword, page, 20))
                .execute(CachePolicy.ONLY_NET, callback);
    }
}
