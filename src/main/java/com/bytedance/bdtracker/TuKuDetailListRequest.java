/*
 * Builds the Retrofit call for one page of a category's detail list through the API that
 * BaseApiRequest provides. The page and category are fixed when the request is constructed.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.entity.TuKuDetailRsp;
import com.duowan.bi.net.BaseApiRequest;
import com.yy.network.http.respon.HttpResponse;

import retrofit2.Call;

/**
 * One page of the pictures of an image-library category ("getDetailList" of apiMaterial.php).
 */
public class TuKuDetailListRequest extends BaseApiRequest<TuKuDetailRsp> {
    private final int page;
    private final String category;

    public TuKuDetailListRequest(int page, String category) {
        this.page = page;
        this.category = category;
    }

    @Override
    public Call<HttpResponse<TuKuDetailRsp>> createCall() {
        // The action name string goes first, ahead of the page and category. Both are passed as
        // given, with no check on range or null.
        return getApi().getDetailList("getDetailList", page, category);
    }
}
