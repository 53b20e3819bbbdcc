/*
 * Shows the tool tab: a pull-to-refresh list with a header layout and cursor-paged recommendation
 * blocks. nextBeginId is the cursor. At 0, loadData allows cached data and the callback replaces
 * the adapter items; any other value is sent as the next-page cursor with network only, and the
 * items are appended. A value of -1 from the server makes the list show content instead of only
 * finishing the load. Pull-to-refresh, tab reselection, the footer retry and load-more all go
 * through loadData, and results arrive in RecommendCallback. A scroll listener also logs list
 * positions that stay visible over one second.
 */
package com.duowan.bi.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.RecommendBlockListRequest;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.tool.view.ToolListHeaderLayout;
import com.duowan.bi.tool.view.ToolTopBar;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.RecomBlock;
import com.duowan.bi.wup.ZB.RecommendListRsp;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  the main tool fragment.
 */
public class ToolMainFragment extends BaseFragment implements BiMainActivity.TabClickHandler {
    private ToolTopBar topBar;
    private BiPtrFrameLayout ptrLayout;
    private BiBaseListView listView;
    private BiListViewFooter footer;

    private ToolListHeaderLayout headerLayout;
    private RecomBlockAdapter adapter;

    /**
     * Cursor for the next request: 0 means first page, and it is updated from each network
     * response.
     */
    private long nextBeginId = 0;

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.tool_main_fragment, null);
        topBar = (ToolTopBar) root.findViewById(R.id.tool_topbar);
        ptrLayout = (BiPtrFrameLayout) root.findViewById(R.id.tool_main_ptr);
        listView = (BiBaseListView) root.findViewById(R.id.tool_main_lv);

        headerLayout = new ToolListHeaderLayout(getActivity());
        footer = new BiListViewFooter(getActivity());
        adapter = new RecomBlockAdapter(getActivity());

        listView.addHeaderView(headerLayout);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setAdapter(adapter);
        listView.setLoadMoreOffset(3);
        return root;
    }

    @Override
    protected void initView() {
        // Starts the hot-search, header and first-page list loads together when the view is set
        // up.
        topBar.loadHotSearch();
        headerLayout.loadData();
        loadData();
    }

    @Override
    protected void initData() {
        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first page failed, the header probably failed too, so it reloads as
                // well; later-page retries reload only the list.
                if (nextBeginId == 0) {
                    headerLayout.loadData();
                }
                loadData();
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network a toast is shown, but the refresh still runs, so the callback
                // can report the error and close the pull indicator.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                }

                headerLayout.loadData();
                // Resetting the cursor before loadData makes the request a first-page CACHE_NET
                // load whose blocks replace the list.
                nextBeginId = 0;
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its first item and the content
                // itself cannot scroll further up.
                return listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        headerLayout.setMaterialItemPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While the header pager is dragged or settling, refresh is disabled so a diagonal
                // swipe is not taken as a pull-down; it is re-enabled when the pager goes idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    ptrLayout.setEnabled(false);
                } else {
                    ptrLayout.setEnabled(true);
                }
            }
        });

        listView.setBiOnScrollListener(new BiOnScrollListener() {
            // Maps a list position to the time it last became visible; a position that re-enters
            // overwrites its earlier time.
            private HashMap<Integer, Long> enterTimes = new HashMap<>();
            int prevFirst = 0;
            int prevLast = 0;
            private void recordEnter(int pos) {
                enterTimes.put(pos, System.currentTimeMillis());
            }

            private void reportExit(int pos) {
                if (enterTimes.containsKey(pos)) {
                    // Example: a position that entered at 10000 ms and leaves at 12500 ms gives
                    // 2500, which is over 1000, so it is logged.
                    int timeDur = (int) (System.currentTimeMillis() - enterTimes.get(pos));
                    if (timeDur > 1000*1) {
                        LogUtil.logDebug((Object) ("Pos: " + pos + "; Duration: " + timeDur));
                    }
                }
            }

            @Override
            public void handleScrollState(AbsListView view, int scrollState) {

            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares the new visible range with the previous one. Example: previous 2..6 and
                // new first 4 with 5 visible gives last 8, so positions 2 and 3 exit and positions
                // 7 and 8 enter.
                if (firstVisibleItem > prevFirst) {
                    for (int i = prevFirst; i < firstVisibleItem; i ++) reportExit(i);
                }
                if (firstVisibleItem < prevFirst) {
                    for (int i = firstVisibleItem; i < prevFirst; i ++) recordEnter(i);
                }

                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                if (lastVisibleItem < prevLast) {
                    for (int i = lastVisibleItem + 1; i <= prevLast; i ++) reportExit(i);
                }
                if (lastVisibleItem > prevLast) {
                    for (int i = prevLast + 1; i <= lastVisibleItem; i ++) recordEnter(i);
                }

                // The range is saved for the next callback, so each position is handled only at
                // the edge where it crosses.
                prevFirst = firstVisibleItem;
                prevLast = lastVisibleItem;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        headerLayout.cancelRequests();
        topBar.release();
    }

    //for home tab click
    @Override
    public void onTabClick(View view) {
        // Only acts once the list has items: it jumps to the top, then triggers the same refresh
        // as a pull-down.
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setSelection(0);
            ptrLayout.autoRefresh();
        }
    }

    private void loadData() {
        // The cache policy follows the cursor: only the first page may come from cache, and later
        // pages go to the network.
        listView.startLoading();
        requestWup(new RecommendCallback(this),
                nextBeginId == 0 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET,
                new RecommendBlockListRequest(nextBeginId));
    }

    /**
     * Gets the fragment through get() and drops the result when it is null or no longer added, so
     * a late response does not touch views that are gone.
     */
    private static class RecommendCallback extends WeakReferenceHolder<ToolMainFragment> implements ResultCallback {
        public RecommendCallback(ToolMainFragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(WupResponse result) {
            ToolMainFragment fragment = get();
            if (fragment != null && fragment.isAdded()) {
                // Every response that reaches a live fragment ends the pull indicator, whether it
                // succeeds or fails.
                fragment.ptrLayout.refreshComplete();
                int code = result.getResultCode(RecommendBlockListRequest.class);
                // Only a no-network code from an actual network response shows the network error;
                // a cached response with that code falls through to normal handling.
                if (ResponseCode.ERR_NET_NULL == result.getCode() && DataFrom.Net == result.getFrom()) {
                    fragment.listView.showError("网络不给力~");
                } else {
                    final RecommendListRsp r = result.getResult(RecommendBlockListRequest.class);
                    if (r != null && code > -1) {
                        ArrayList<RecomBlock> blocks;
                        if ((blocks = r.vBlock) != null && blocks.size() > 0) {
                            // The check reads the cursor before it is updated below: 0 replaces
                            // the list with the first page, and anything else appends.
                            fragment.adapter.setItems(blocks, fragment.nextBeginId == 0);
                        }
                        // A cached response leaves the cursor at 0, so the network response to the
                        // same CACHE_NET request still replaces the list.
                        fragment.nextBeginId = DataFrom.Net == result.getFrom() ? r.lNextBeginId : 0;

                        // -1 from the server ends paging by showing content; otherwise the list
                        // just leaves its loading state and can request more.
                        if (fragment.nextBeginId == -1 ) {
                            fragment.listView.showContent();
                        } else {
                            fragment.listView.finishLoading();
                        }
                    } else {
                        fragment.listView.showError("加载失败，点击重试");
                    }
                }
            }
        }
    }

}
