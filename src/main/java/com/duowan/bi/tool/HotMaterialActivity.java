/*
 * Paged list of hot materials. initView finds the list and failure views and adds a footer that
 * shows loading progress. initData requests page 1 and attaches the adapter. bindListeners loads
 * nextPage when the list asks for more, and restarts from page 1 when the failure view is tapped.
 * loadPage fills the adapter and updates totalPageCount from each response, while only network
 * results advance nextPage.
 */
package com.duowan.bi.tool;

import android.view.View;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.entity.HotMaterialListRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HotMaterialListRequest;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.KeyboardUtils;

public class HotMaterialActivity extends BaseActivity {

    @Override
    public int getPageId() {
        return 0;
    }

    private HotMaterialCardAdapter adapter;
    private BiBaseListView listView;
    private View loadFailedView;

    /**
     * Starts at 2 so a second page can be requested before any response has set the real count.
     */
    private int totalPageCount = 2;
    private int nextPage = 1;
    private int listType = 0;

    /**
     * Page 1 shows the full-screen loading state and later pages show the list's own loading
     * footer. A page past totalPageCount just restores the content without a request, e.g. page 3
     * with a count of 2.
     */
    private void loadPage(final int page) {

        if (page == 1) {
            showLoading();
            listView.finishLoading();
        } else {
            if (page > totalPageCount) {
                listView.showContent();
                return;
            }

            listView.startLoading();
        }

        HotMaterialListRequest request = new HotMaterialListRequest(page);
        // Only the first page may be served from cache before the network; later pages always go
        // to the network.
        CachePolicy cachePolicy = page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) return;

                dismissLoading();
                HotMaterialListRsp HotMaterialListRsp = result.getData(HotMaterialListRequest.class);

                if (result.code >= 0 && HotMaterialListRsp != null && HotMaterialListRsp.list != null) {
                    loadFailedView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // The second argument tells the adapter whether these items are the first
                    // page.
                    adapter.setItems(HotMaterialListRsp.list, page <= 1);
                    totalPageCount = HotMaterialListRsp.totalPageCount;
                }

                // Results from a source other than the network only fill the list; paging and the
                // failure view wait for the network result.
                if (result.dataFrom == DataFrom.Net) {
                    //刷新控件
                    if (page > 0) {
                        listView.finishLoading();
                    }

                    // nextPage moves on after any network result, e.g. loading page 2 sets it to
                    // 3.
                    nextPage = page + 1;

                    // No network or an unparsed response hides the list and shows the failure
                    // view, whose tap resets paging to page 1.
                    if (result.code == ErrorCode.ERR_NO_NETWORK || HotMaterialListRsp == null) {
                        listView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);

                        ToastHelper.showNetworkError(R.string.net_null);
                    }
                }
            }
        }, cachePolicy, request);
    }

    @Override
    public void initData() {
        super.initData();

        loadPage(nextPage);

        adapter = new HotMaterialCardAdapter(this, listType);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(nextPage);
            }
        });

        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage = 1;

                loadPage(nextPage);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_hot_activity);

        // Half a second after the view is set up, the soft keyboard is hidden for this screen.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(HotMaterialActivity.this, listView);
            }
        }, 500);

        setTitleText("热门素材");

        listView = findViewById(R.id.rcv_hot_material);
        listView.setDividerHeight(0);

        loadFailedView = findViewById(R.id.load_failed_refresh_layout);
        loadFailedView.setVisibility(View.GONE);

        BiListViewFooter listViewFooter = new BiListViewFooter(this);
        listView.addFooterView(listViewFooter);
        listView.setDataLoadDisplayer(listViewFooter);

        return true;
    }
}
