/*
 * Shows a paged list of materials for the current keyword in the floating window. It reports
 * picks, long-press previews and touch releases to NewFloatWindowActivity. setKeyword reloads page
 * 1 only when the keyword actually changes, trying the cache first and falling back to the network
 * when the cache has no list. loadData picks a cache policy from the load type, and its callback
 * updates currentPage and totalPageCount, which decide whether the list offers load-more. The
 * reload button appears when a network reply leaves the list empty and fetches page 1 from the
 * network again.
 */
package com.duowan.bi.floatwindow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.FwMaterialItem;
import com.duowan.bi.entity.MaterialListDataRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinMaterialAdapter;
import com.duowan.bi.floatwindow.view.FWMaterialPLAListView;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MaterialListDataRequest;
import com.duowan.bi.view.ToastHelper;
import com.duowan.plalistview.XListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.io.File;

/**
 * 悬浮窗 素材列表Fragment的主界面
 */
public class FloatWinMaterialFragment extends FloatWindowBaseFragment implements View.OnClickListener {
    /**
     * Null or empty means no search term; picking a material is refused in that state.
     */
    private String keyword;

    private View reloadButton;
    private FWMaterialPLAListView listView;
    private FloatWinMaterialAdapter adapter;

    /**
     * Last page loaded; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Starts at 2 and is replaced by rsp.totalPageCount on each usable response.
     */
    private int totalPageCount = 2;

    public static FloatWinMaterialFragment newInstance() {
        FloatWinMaterialFragment fragment = new FloatWinMaterialFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        adapter = new FloatWinMaterialAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Next page for the current keyword, fetched with ONLY_NET and appended on
                // success.
                loadData(LoadType.PULL_UP, keyword, currentPage + 1);
            }
        });

        adapter.setClickListener(new FloatWinMaterialAdapter.OnMaterialClickListener() {
            @Override
            public void onMaterialClick(FwMaterialItem item, File file, boolean isFromSetting) {
                // A pick needs a keyword; without one an error toast is shown and the activity is
                // not told.
                if (TextUtils.isEmpty(keyword)) {
                    ToastHelper.showError("请先输入名字");
                } else {
                    if (getActivity() != null) {
                        ((NewFloatWindowActivity) getActivity()).onMaterialPicked(item, file);
                    }
                }
            }
        });

        adapter.setTouchListener(new FloatWinMaterialAdapter.ItemTouchListener() {
            @Override
            public void onItemLongPress(View v, FwMaterialItem item, int pos) {
                if (getActivity() != null) {
                    ((NewFloatWindowActivity) getActivity()).showMaterialPreview(item);
                }
            }

            // Releasing the touch after a preview asks the activity to rebind its title bar.
            @Override
            public void onTouchRelease() {
                if (getActivity() != null) {
                    ((NewFloatWindowActivity) getActivity()).bindTitleBar();
                }
            }
        });

        // No keyword means FIRST_IN (spinner plus CACHE_NET); with a keyword, CACHE_PRIORITY reads
        // only the cache and the callback falls back to the network.
        if (TextUtils.isEmpty(keyword)) { //没有搜索记忆
            loadData(LoadType.FIRST_IN, keyword, 1);
        } else {
            loadData(LoadType.CACHE_PRIORITY, keyword, 1);
        }
    }

    @Override
    protected void initData() {
        reloadButton.setOnClickListener(this);
    }

    /**
     * 当keyword关键字更改时 重新加载数据
     */
    public void setKeyword(String keyword) {
        // Cases: empty to empty and a keyword to the same keyword do nothing, while any other
        // change stores the new value and reloads page 1. Example: "cat" to "cat" is ignored, and
        // "cat" to "dog" reloads.
        if (TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(this.keyword)) {
                this.keyword = keyword;
                reloadData(LoadType.CACHE_PRIORITY);
            }
        } else {
            if (TextUtils.isEmpty(this.keyword)) {
                this.keyword = keyword;
                reloadData(LoadType.CACHE_PRIORITY);
            } else if (!keyword.equals(this.keyword)) {
                this.keyword = keyword;
                reloadData(LoadType.CACHE_PRIORITY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == reloadButton) {
            // Shows the spinner and refetches page 1 from the network, clearing the list on
            // success.
            showLoading();
            reloadData(LoadType.PULL_DOWN);
        }
    }

    @Override
    protected View[] getTrackedViews() {
        return new View[]{listView};
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.float_win_material_fragment, null);
        listView = contentView.findViewById(R.id.search_material_list);
        reloadButton = contentView.findViewById(R.id.btn_reload);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.fw_list_layout);
        loadingBar = (ProgressBar) contentView.findViewById(R.id.loading_pb);
        // Load-more stays off until a response shows more pages and the list has items.
        listView.setPullLoadEnable(false);
        return contentView;
    }

    private void reloadData(LoadType loadType) {
        // Before createView has set reloadButton this does nothing, so an early setKeyword only
        // stores the keyword and initView later loads with it.
        if (reloadButton != null) {
            reloadButton.setVisibility(View.GONE);
            loadData(loadType, keyword, 1);
        }
    }

    private void loadData(final LoadType loadType, final String keyword, final int newPage) {
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        }

        // FIRST_IN maps to CACHE_NET, CACHE_PRIORITY to ONLY_CACHE, and PULL_UP and PULL_DOWN to
        // ONLY_NET.
        CachePolicy cachePolicy;
        if (loadType == LoadType.FIRST_IN) {
            cachePolicy = CachePolicy.CACHE_NET;
        } else {
            cachePolicy = (loadType == LoadType.CACHE_PRIORITY) ? CachePolicy.ONLY_CACHE : CachePolicy.ONLY_NET;
        }
        MaterialListDataRequest.fetch(keyword, newPage, cachePolicy, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (getActivity() == null) {
                    return;
                }
                MaterialListDataRsp rsp = result.getData(MaterialListDataRequest.class);
                int code = result.code;
                DataFrom from = result.dataFrom;
                if (from == DataFrom.Cache) {
                    // A cached list always replaces the current items.
                    if (rsp != null && rsp.list != null) {
                        hideLoading();

                        currentPage = newPage;
                        totalPageCount = rsp.totalPageCount;

                        adapter.clear();
                        adapter.addAll(rsp.list);
                    } else {
                        // Only CACHE_PRIORITY falls back to the network, as a page-1 PULL_DOWN.
                        if (loadType == LoadType.CACHE_PRIORITY) {
                            loadData(LoadType.PULL_DOWN, keyword, 1); //缓存上没有，网络兜底
                        }
                    }
                } else if (from == DataFrom.Net) {
                    hideLoading();
                    // A network result counts only with CODE_OK and a non-null list; FIRST_IN and
                    // PULL_DOWN replace the items, and PULL_UP appends.
                    if (code == ErrorCode.CODE_OK && rsp != null && rsp.list != null) {
                        currentPage = newPage;
                        totalPageCount = rsp.totalPageCount;

                        if (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN) {
                            adapter.clear();
                        }
                        adapter.addAll(rsp.list);
                    }
                    // An empty list after any network reply, failed or just empty, shows the
                    // reload button.
                    if (adapter.getCount() <= 0) {
                        reloadButton.setVisibility(View.VISIBLE);
                    }
                }
                // Example: page 1 of 3 with items turns load-more on; nothing in this callback
                // turns it back off.
                if (newPage < totalPageCount) {
                    if (adapter.getCount() > 0) {
                        listView.setPullLoadEnable(true);
                    }
                }

                // Example: after page 3 of 3 the list is marked as having no more data; otherwise
                // the load-more footer just stops.
                if (currentPage >= totalPageCount) {
                    listView.markNoMoreData();
                } else {
                    listView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
