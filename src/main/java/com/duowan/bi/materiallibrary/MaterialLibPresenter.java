/*
 * loadMaterialList sends the request. Both an answer and a failure go to onLoaded, which updates
 * the page counters and picks the view calls from the load type. attachView must come before a
 * load for its result to show; answers that arrive after detachView are dropped. The category
 * field is only stored and reported, because loadMaterialList takes its own category argument.
 */
package com.duowan.bi.materiallibrary;

import com.duowan.bi.entity.TuKuDetailRsp;
import com.duowan.bi.materiallibrary.bean.MorePreviewData;
import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.duowan.bi.net.ApiHolder;
import com.yy.network.LoadType;
import com.yy.network.http.respon.HttpResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the pictures of one library category page by page (first page, pull-down refresh,
 * load-more) and tells the list page. It keeps the next page to load and the totals, which the
 * preview screen gets to page on.
 */
public class MaterialLibPresenter {

    private MaterialLibView view;
    private String category;
    /**
     * The page the next load-more asks for. It is 1 before anything loads and becomes page + 1
     * after a non-empty answer.
     */
    private int nextPage = 1;
    /**
     * Both totals are copied from the last successful answer and stay 0 until one arrives.
     */
    private int totalPageCount;
    private int totalCount;

    public void attachView(MaterialLibView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public int getNextPage() {
        return nextPage;
    }

    /** Sets the page the next load starts from. */
    public void showState(int page) {
        this.nextPage = page;
    }

    public MorePreviewData getPreviewData() {
        MorePreviewData data = new MorePreviewData();
        data.totalCount = totalCount;
        data.totalPageCount = totalPageCount;
        data.nextPage = nextPage;
        data.category = category;
        return data;
    }

    /**
     * page and cate are sent as given, so for a load-more the caller passes getNextPage().
     */
    public void loadMaterialList(final LoadType loadType, final int page, String cate) {
        ApiHolder.getApi().getDetailList("getDetailList", page, cate).enqueue(new Callback<HttpResponse<TuKuDetailRsp>>() {
            @Override
            public void onResponse(Call<HttpResponse<TuKuDetailRsp>> call, Response<HttpResponse<TuKuDetailRsp>> response) {
                HttpResponse<TuKuDetailRsp> body = response.body();
                // A missing body or missing data is handled like a network failure: onLoaded gets
                // null.
                onLoaded(loadType, page, body != null ? body.data : null);
            }

            @Override
            public void onFailure(Call<HttpResponse<TuKuDetailRsp>> call, Throwable t) {
                onLoaded(loadType, page, null);
            }
        });
    }

    private void onLoaded(LoadType loadType, int page, TuKuDetailRsp rsp) {
        if (view == null) {
            return;
        }
        // Only PULL_UP appends; every other load type replaces the list.
        boolean append = loadType == LoadType.PULL_UP;
        if (rsp == null) {
            // On failure, a load-more shows its own failure. A refresh stops the refresh
            // indicator, then shows the full failure view on FIRST_IN or the error state
            // otherwise.
            if (append) {
                view.loadMoreFail();
            } else {
                view.finishRefresh();
                if (loadType == LoadType.FIRST_IN) {
                    view.showLoadFailed(true);
                } else {
                    view.showErrorState(true);
                }
            }
            return;
        }
        totalPageCount = rsp.totalPageCount;
        totalCount = rsp.totalCount;
        List<TuKuDetail> list = rsp.list;
        if (append) {
            // An empty load-more page leaves nextPage as it was, so the next load-more asks for
            // the same page again.
            if (list != null && !list.isEmpty()) {
                view.appendMaterials(list);
                nextPage = page + 1;
            }
        } else {
            view.finishRefresh();
            if (list == null || list.isEmpty()) {
                view.showEmpty();
                return;
            }
            view.refreshMaterials(list);
            nextPage = page + 1;
        }
        // Example: loading page 3 of 3 gives nextPage 4, which is more than 3, so load-more ends.
        // Loading page 2 of 3 gives nextPage 3, which is not more than 3, so more pages can load.
        if (nextPage > totalPageCount) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }
}
