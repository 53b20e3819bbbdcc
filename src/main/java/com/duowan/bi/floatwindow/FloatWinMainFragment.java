/*
 * Shows a paged grid of recommended emoticon packages inside the floating window. Above the grid
 * is a horizontal row of history items, and there are three entrance buttons that each pass a
 * string key to showMessage. createView inflates the views and registers with EventBus, then
 * initView wires the adapter, pull-down refresh and load-more and starts the page-1 load.
 * loadData's callback updates currentPage and totalPageCount, which later load-more calls are
 * checked against. An EmoticonPkgEvent saves its package to history and rebuilds the row, and
 * clicks on history or recommended items open the package detail in NewFloatWindowActivity.
 */
package com.duowan.bi.floatwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.EmoticonPkgEvent;
import com.duowan.bi.entity.GetKbRecommendEmoticonListRsp;
import com.duowan.bi.entity.KbRecommendEmoticonPkg;
import com.duowan.bi.floatwindow.adapter.FloatWinRecommendEmoticonPkgAdapter;
import com.duowan.bi.floatwindow.view.FloatWinGridLayoutManager;
import com.duowan.bi.floatwindow.view.FloatWinHistoryEmojiLayout;
import com.duowan.bi.floatwindow.view.FloatWinHistoryEmoticonPkgLayout;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.KbRecommendEmoticonListRequest;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.InterceptHrzScrollView;
import com.duowan.bi.view.ptr.RecyclerViewPtrHandler;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 悬浮窗 表情列表Fragment的主界面
 */
public class FloatWinMainFragment extends FloatWindowBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private FloatWinRecommendEmoticonPkgAdapter adapter;
    private View emojiEntranceView;
    private View searchEntranceView;
    private View makeEntranceView;
    /**
     * Last page that loaded successfully; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Starts at 2, so before any response a PULL_UP for page 2 still passes the newPage >
     * totalPageCount check in loadData; each successful response overwrites it with
     * rsp.totalPageCount.
     */
    private int totalPageCount = 2;

    /**
     * Adapter header holding the history row; refreshHistoryLayout hides it while history is
     * empty.
     */
    private LinearLayout headerLayout;
    /**
     * Its isTouching() state blocks pull-down refresh while the history row is being dragged
     * sideways.
     */
    private InterceptHrzScrollView interceptScrollView;
    private LinearLayout historyLayout;

    public static FloatWindowBaseFragment newInstance() {
        return new FloatWinMainFragment();
    }

    /**
     * Rebuilds the history row from FloatWinDataManager.getAllHistoryPkgs(). Emoji beans get a
     * 50x50dp tile and every other type gets a 100x50dp tile, each with a 7dp right margin. It
     * needs headerLayout and historyLayout, so it only works after initView has inflated the
     * header, and it runs there and on each EmoticonPkgEvent.
     */
    private void refreshHistoryLayout() {
        // Clears the old tiles first so repeated rebuilds do not stack duplicates.
        historyLayout.removeAllViews();
        int rightMargin = ScreenUtils.dip2px(getActivity(), 7f);

        int ew = ScreenUtils.dip2px(getActivity(), 50f);
        int eh = ScreenUtils.dip2px(getActivity(), 50f);
        LinearLayout.LayoutParams emLlp = new LinearLayout.LayoutParams(ew, eh);
        emLlp.rightMargin = rightMargin;

        ArrayList<FloatWinEmoticonPkgBean> dataList = FloatWinDataManager.getAllHistoryPkgs();
        int pw = ScreenUtils.dip2px(getActivity(), 100f);
        int ph = ScreenUtils.dip2px(getActivity(), 50f);
        LinearLayout.LayoutParams pkgLlp = new LinearLayout.LayoutParams(pw, ph);
        pkgLlp.rightMargin = rightMargin;

        for (int i = 0; i < dataList.size(); i++) {
            FloatWinEmoticonPkgBean bean = dataList.get(i);
            if (bean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                FloatWinHistoryEmojiLayout emojiLayout = new FloatWinHistoryEmojiLayout(getActivity());
                emojiLayout.setData(bean);
                historyLayout.addView(emojiLayout, emLlp);
                emojiLayout.setOnClickListener(historyClickListener);
            } else {
                FloatWinHistoryEmoticonPkgLayout pkgLayout = new FloatWinHistoryEmoticonPkgLayout(getActivity());
                pkgLayout.setData(bean);
                historyLayout.addView(pkgLayout, pkgLlp);
                pkgLayout.setOnClickListener(historyClickListener);
            }
        }
        // An empty history list collapses the whole header instead of leaving a blank strip.
        if (historyLayout.getChildCount() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the bean back from whichever tile type was clicked and opens its detail at
            // index 0.
            FloatWinEmoticonPkgBean bean = null;
            if (v instanceof FloatWinHistoryEmojiLayout) {
                bean = ((FloatWinHistoryEmojiLayout) v).getData();
            } else if (v instanceof FloatWinHistoryEmoticonPkgLayout) {
                bean = ((FloatWinHistoryEmoticonPkgLayout) v).getData();
            }
            ((NewFloatWindowActivity) getActivity()).showEmoticonPkgDetail(bean, 0, false);
        }
    };

    @Override
    protected void initView() {
        // Runs after createView has assigned recyclerView and ptrLayout; the header must be added
        // to the adapter before refreshHistoryLayout fills it at the end of this method.
        adapter = new FloatWinRecommendEmoticonPkgAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.float_win_main_fragment_header_layout, null);
        interceptScrollView = (InterceptHrzScrollView) headerLayout.findViewById(R.id.intercept_hsv);
        historyLayout = (LinearLayout) headerLayout.findViewById(R.id.history_layout);
        adapter.addHeaderView(headerLayout);

        //下拉刷新 设置
        ptrLayout.setPullToRefresh(true);
        ptrLayout.setPtrHandler(new RecyclerViewPtrHandler(recyclerView) {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the base handler agrees, no sideways drag is in
                // progress, and isFullScreenMode() returns true.
                return super.checkCanDoRefresh(frame, content, header) //原有的判定
                        && !interceptScrollView.isTouching() //横向滚动中 不触发下拉
                        && isFullScreenMode(); //全屏模式才可以拉取推荐表情
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down always requests page 1, and handleRecommendRsp replaces the adapter's
                // items with page 1 instead of appending to them.
                loadData(LoadType.PULL_DOWN, 1);
            }
        });

        // FIRST_IN is the only type that shows the loading bar before the request and asks with
        // CACHE_NET; the others use ONLY_NET.
        loadData(LoadType.FIRST_IN, 1);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with currentPage 3 and totalPageCount 3 this asks for page 4, and
                // loadData ends load-more without sending a request.
                loadData(LoadType.PULL_UP, currentPage + 1);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(this);
        refreshHistoryLayout();
    }

    @Override
    protected void initData() {
        emojiEntranceView.setOnClickListener(this);
        searchEntranceView.setOnClickListener(this);
        makeEntranceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entrance sends its own key to showMessage and reports a matching analytics event.
        if (v == emojiEntranceView) {
            showMessage("frag_emoji_kb");
            EventReporter.onEvent("FWEmojiEntranceClick");
        } else if (v == searchEntranceView) {
            showMessage("frag_search");
            EventReporter.onEvent("FWSearchEntranceClick");
        } else if (v == makeEntranceView) {
            showMessage("frag_make");
            EventReporter.onEvent("FWOnekeyEntranceClick");
        }
    }

    @Override
    protected View[] getTrackedViews() {
        return new View[]{recyclerView};
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.float_win_main_fragment, null);
        // loadingBar is an inherited field used by showLoading and hideLoading.
        loadingBar = contentView.findViewById(R.id.loading_pb);
        recyclerView = contentView.findViewById(R.id.fw_brv);
        emojiEntranceView = contentView.findViewById(R.id.btn_emoji_entrance);
        searchEntranceView = contentView.findViewById(R.id.btn_search_entrance);
        makeEntranceView = contentView.findViewById(R.id.btn_make_entrance);
        ptrLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptr_layout);
        // Three-column grid for the recommended packages.
        recyclerView.setLayoutManager(new FloatWinGridLayoutManager(getActivity(), 3));
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * http请求 拉取表情包排行榜列表
     */
    private void loadData(final LoadType loadType, final int newPage) {
        // A PULL_UP past the last known page marks load-more finished and returns without a
        // request.
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        } else if (loadType == LoadType.PULL_UP) {
            if (newPage > totalPageCount) {
                // 标记加载更多结束
                adapter.loadMoreEnd();
                return;
            }
        }

        CachePolicy cachePolicy = (loadType == LoadType.FIRST_IN) ?
                CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        KbRecommendEmoticonListRequest.loadKbRecommendEmoticonList(newPage, cachePolicy,
                new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // The reply can arrive after the fragment has left its activity; such
                        // results are dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        GetKbRecommendEmoticonListRsp rsp =
                                result.getData(KbRecommendEmoticonListRequest.class);
                        int code = result.code;
                        DataFrom from = result.dataFrom;
                        // A cached result only updates the list; the error view, spinner and
                        // refresh handling below apply only to network results.
                        if (from == DataFrom.Cache) {
                            handleRecommendRsp(rsp, from, code);
                        } else if (from == DataFrom.Net) {
                            boolean isOk = handleRecommendRsp(rsp, from, code);
                            if (!isOk) {
                                // The retry view is used only when nothing is shown, so a failed
                                // refresh keeps items that are already loaded.
                                if (adapter.getData().size() <= 0) {
                                    adapter.setEmptyView(createRetryView(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry hides errorLayout and reloads page 1 as a
                                            // PULL_DOWN, which replaces the list on success.
                                            errorLayout.setVisibility(View.GONE);
                                            loadData(LoadType.PULL_DOWN, 1);
                                        }
                                    }));
                                }
                                // After handleRecommendRsp has set the load-more state, a failed
                                // PULL_UP marks the footer as failed; other types mark it
                                // complete.
                                if (loadType == LoadType.PULL_UP) {
                                    adapter.loadMoreFail();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                            // These run whether the network reply succeeded or not, so the spinner
                            // and refresh animation always stop.
                            if (loadType == LoadType.FIRST_IN) {
                                hideLoading();
                            } else if (loadType == LoadType.PULL_DOWN) {
                                ptrLayout.refreshComplete();
                            }
                        }
                    }

                    /**
                     * 处理 排行榜 结果
                     *
                     * @param rsp          服务端返回的 排行榜
                     * @param dataFrom     数据来源是网络还是缓存
                     * @param responseCode 返回结果码
                     */
                    private boolean handleRecommendRsp(GetKbRecommendEmoticonListRsp rsp, DataFrom dataFrom, int responseCode) {
                        // Success is judged only by rsp and rsp.list being non-null; on success
                        // the page counters advance to newPage and the server's page total.
                        boolean isOk = false;
                        if (rsp != null && rsp.list != null) {
                            isOk = true;
                            currentPage = newPage;
                            totalPageCount = rsp.totalPageCount;
                            hideLoading();
                            // Page 1, whether from first load, pull-down or retry, replaces the
                            // items; later pages are appended.
                            if (newPage == 1) {
                                adapter.setNewData(rsp.list);
                            } else {
                                adapter.addData(rsp.list);
                            }
                        }
                        // Recomputed even on failure from the unchanged counters. Example: after
                        // page 2 of 5 this gives loadMoreComplete, and after page 5 of 5 it gives
                        // loadMoreEnd.
                        if (currentPage >= totalPageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        return isOk;
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(final EmoticonPkgEvent event) {
        // A null pkg skips saving, but the history row is still rebuilt.
        FloatWinEmoticonPkgBean bean = event.pkg;
        if (bean != null) {
            FloatWinDataManager.saveHistory(bean);
        }
        refreshHistoryLayout();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (getActivity() == null) {
            return;
        }
        EventReporter.onEvent("FWMainEmoticonPkgClick");
        // Recommended items are wrapped as PKG_TYPE_OFFICIAL beans before the detail view is
        // opened, unlike history beans, which keep their stored type.
        FloatWinEmoticonPkgBean bean = new FloatWinEmoticonPkgBean((KbRecommendEmoticonPkg) adapter.getItem(position), FloatWinEmoticonPkgBean.PKG_TYPE_OFFICIAL);
        ((NewFloatWindowActivity) getActivity()).showEmoticonPkgDetail(bean, 0, false);
    }
}
