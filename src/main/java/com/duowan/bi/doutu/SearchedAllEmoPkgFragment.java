/*
 * Shows a paged list of emoticon packages matching a search keyword, with a retry view when a
 * request fails. newInstance puts the keyword and total page count into the arguments. initView
 * reads them and requests page 1, and later pages come from the list's load-more callback. The
 * page field advances only after a successful, non-empty response, so each load-more or retry tap
 * asks again for the next unfilled page. loadPage touches listView, so createView must already
 * have run.
 */
package com.duowan.bi.doutu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.EmoticonSearchRequest;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;

public class SearchedAllEmoPkgFragment extends BaseFragment implements View.OnClickListener {

    private String keyword;
    private BiContentErrorRefreshView errorView;
    private BiBaseListView listView;
    /**
     * Next page to request; starts at 1 and is incremented in the request callback.
     */
    private int page = 1;
    /**
     * Overwritten from the arguments. Bundle.getInt yields 0 if the key is missing, which stops
     * every page after the first.
     */
    private int totalPageCount = 2;
    private View rootView;
    private EmoticonPkgAdapter2 adapter;

    private void showContent() {
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("arg_keyword");
            // Without arguments nothing loads, and the list stays empty until a load-more or retry
            // event.
            totalPageCount = bundle.getInt("arg_total_page_count");
            loadPage(keyword, page);
        }
    }

    @Override
    protected void initData() {
        errorView.setOnClickListener(this);
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(keyword, page);
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.net_null_refresh) {
            loadPage(keyword, page);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.searched_all_emoticon_pkg_fragment, null);

        listView = rootView.findViewById(R.id.material_list);
        errorView = rootView.findViewById(R.id.net_null_refresh);

        BiListViewFooter footer = new BiListViewFooter(getActivity());
        listView.addFooterView(footer);
        // The footer is registered as the list's load-progress display, which startLoading and
        // finishLoading drive.
        listView.setDataLoadDisplayer(footer);

        listView.setAdapter(adapter = new EmoticonPkgAdapter2(getContext()));
        return rootView;
    }

    private void loadPage(String keyword, final int page) {
        // Page 1 uses the blocking dialog instead of the footer. Later pages past the total stop
        // without a request: with totalPageCount=3, after three good loads page is 4, and
        // load-more just restores the list.
        if (page == 1) {
            showLoadingDialog();
            listView.finishLoading();
        } else {
            if (page > totalPageCount) {
                listView.showContent();
                return;
            } else {
                listView.startLoading();
            }
        }

        // The request carries the current user id as well as the keyword and page number.
        EmoticonSearchRequest request = new EmoticonSearchRequest(UserModel.getUid(), keyword, page);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                GetEmoticonDataRsp data = result.getData(EmoticonSearchRequest.class);
                // A negative code or missing payload swaps the whole list for the error view, even
                // when a later page fails. Tapping that view retries the same page.
                if (result.code < 0 || data == null) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    showErrorView();
                } else {
                    if (data.list != null && data.list.size() > 0) {
                        // Only a first page passes true as the adapter's flag. An empty page
                        // leaves the list and counter unchanged, so the next load-more requests
                        // that page again.
                        adapter.setItems(data.list, page == 1);
                        showContent();
                        SearchedAllEmoPkgFragment.this.page++;
                    }
                }
                // The page tested here is the captured request number, not the field just
                // incremented.
                if (page > 1) {
                    listView.finishLoading();
                }

                dismissLoading();
            }
        }, CachePolicy.ONLY_NET, request);
    }

    /**
     * Factory that packs both values into the arguments read later by initView.
     */
    public static SearchedAllEmoPkgFragment newInstance(String keyword, int totalPageCount) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_keyword", keyword);
        bundle.putInt("arg_total_page_count", totalPageCount);
        SearchedAllEmoPkgFragment fragment = new SearchedAllEmoPkgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
