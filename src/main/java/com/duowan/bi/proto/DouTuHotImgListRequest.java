/*
 * Paged keyword request for hot images via GetDouTuFigure. loadHotImgList builds one with 20 items
 * per page and runs it from the network only, with a null tag.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class DouTuHotImgListRequest extends NetRequest<DouTuHotImgListRsp> {

    private String keyword;
    private int page;
    /**
     * The default of 15 never survives, because the only constructor assigns pageSize.
     */
    private int pageSize = 15;

    public DouTuHotImgListRequest(String keyword, int page, int pageSize) {
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
    }

	@Override
	public void fillRequest(RequestParams requestParams) {
		requestParams.apiName = "doutu/apiDoutu.php";
		requestParams.wrapped = true;
		requestParams.putParam("funcName", "GetDouTuFigure");
		requestParams.putParam("keyword", keyword);
		requestParams.putParam("page", page);
		requestParams.putParam("num", pageSize);
	}

	/**
	 * Callers cannot pick a page size: the request always asks for 20, and the reply goes to
	 * resultCallback.
	 */
	public static void loadHotImgList(String keyword,int page, ResultCallback resultCallback) {
        NetRequest request = new DouTuHotImgListRequest(keyword, page, 20);
        HttpRequests.newRequest(null, request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
