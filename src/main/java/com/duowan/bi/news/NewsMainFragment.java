/*
 * Shows a paged, pull-to-refresh news list, with a banner header when it is opened without
 * arguments. createView builds the list, footer and adapter, so it must run before initView and
 * initData, which use them. initView then either shows the list passed in through arguments or
 * adds the banner and requests the first page, and initData wires the listeners. requestNews sends
 * a news-list request and a selected-draft request together. NewsListCallback shows or hides the
 * banner, merges items into the adapter according to source and page, and advances nextBeginId: 0
 * asks for the first page and -1 marks the end.
 */
package com.duowan.bi.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.SelectedDraftRequest;
import com.bytedance.bdtracker.NewsListRequest;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.MainBanner;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.news.view.NewsRefreshTopItemLayout;
import com.duowan.bi.tool.view.ToolBannerLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.NewsListRsp;
import com.duowan.bi.wup.ZB.SelectedDraftRsp;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsMainFragment extends BaseFragment implements BiMainActivity.TabClickHandler {
    private NewsRefreshTopItemLayout refreshTipView;
    private View backView;
    private BiPtrFrameLayout ptrLayout;
    private NewsListAdapter adapter;
    private BiBaseListView listView;
    private BiListViewFooter footer;
    private ToolBannerLayout bannerLayout;
    /**
     * 0 means the next request is a first-page request with cache allowed, -1 means no more pages,
     * and any other value comes from the last network reply.
     */
    private long nextBeginId = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replies reach the adapter, which receives the request code unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (adapter != null) {
                adapter.onShareResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        // Without arguments, the banner header is added and the first page requested. With
        // arguments, the passed list is shown at the passed position and nothing is requested
        // until load-more. In that case bannerLayout stays null, so the banner listener and the
        // callback's banner branch are skipped.
        if (args == null) {
            listView.addHeaderView(createBannerHeader());
            requestNews();
        } else {
            ArrayList<NewsListItem> newsList = (ArrayList<NewsListItem>) args.getSerializable("ext_news_list");
            int pos = args.getInt("ext_position");
            // Taking the id from the arguments makes load-more continue after the last page the
            // passed list already holds.
            nextBeginId = args.getLong("ext_next_begin_id");

            adapter.setItems(newsList, true);
            listView.setSelection(pos);
            adapter.setPlayingPosition(pos);
        }
    }

    @Override
    protected void initData() {
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "NewsListLastViewBtnClick");
                // Clicking the adapter's last-viewed button acts like a tab click: it scrolls to
                // the top and refreshes.
                onTabClick(null);
            }
        });

        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNews();
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more uses the current nextBeginId, so it fetches the page after the last
                // network reply.
                requestNews();
            }
        });

        listView.setBiOnScrollListener(new BiOnScrollListener() {
            @Override
            public void handleScrollState(AbsListView view, int scrollState) {
            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                adapter.checkVideoOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network only a toast appears, and the request is still sent. Since
                // nextBeginId is reset to 0, it may still be answered from cache.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                nextBeginId = 0;
                requestNews();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list sits exactly at its top: the first position is
                // visible and its view's top is at 0.
                return listView.getChildAt(0).getTop() == 0 && listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        if (bannerLayout != null)
            bannerLayout.setPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // While the banner is dragged or settling, pull-to-refresh is disabled so a
                    // horizontal swipe does not start a refresh. It is enabled again once the
                    // banner is idle.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING
                            || state == ViewPager.SCROLL_STATE_SETTLING) {
                        ptrLayout.setEnabled(false);
                    } else {
                        ptrLayout.setEnabled(true);
                    }
                }
            });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity can be null once the fragment is detached, so the back press is
                // only forwarded when it exists.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Videos are released and the adapter is unregistered here, matching the EventBus
        // registration made in onCreate.
        YVideoPlayer.releaseAllVideos();

        if (adapter != null) {
            adapter.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.pauseVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxShareSuccess(StateEvent event) {
        if (event != null && event.state == 0) {
            if (adapter != null) {
                // A success event is passed to the adapter as a RESULT_OK share result with
                // request code 0 and no Intent.
                adapter.onShareResult(0,Activity.RESULT_OK,null);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.news_main_fragment, null);
        ptrLayout = (BiPtrFrameLayout) rootView.findViewById(R.id.container);
        listView = (BiBaseListView) rootView.findViewById(R.id.news_lv);
        refreshTipView = (NewsRefreshTopItemLayout) rootView.findViewById(R.id.refresh_tip_top_bar);
        footer = new BiListViewFooter(getActivity());
        listView.addFooterView(footer);
        // The footer also displays loading, error and finished states for the list's load calls.
        listView.setDataLoadDisplayer(footer);

        adapter = new NewsListAdapter(getActivity(), NewsMainFragment.class.getSimpleName());
        listView.setAdapter(adapter);
        backView = rootView.findViewById(R.id.back_iv);

        return rootView;
    }

    // 首页点击刷新
    @Override
    public void onTabClick(View v) {
        // Does nothing while the list is empty.
        if (listView != null && adapter != null && adapter.getCount() > 0) {
            listView.setSelection(0);
            PlayerManager.pauseVideo();
            // autoRefresh goes through onRefreshBegin, which resets nextBeginId to 0 and requests
            // the first page.
            ptrLayout.autoRefresh();
        }
    }

    private View createBannerHeader() {
        FrameLayout headerLayout = new FrameLayout(getActivity());
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerLayout = new ToolBannerLayout(getActivity());
        // The banner's height is 27% of the screen width, truncated to an int: a 1080 px wide
        // screen gives 291.6, so 291 px.
        double width = ScreenUtils.getScreenWidth(AppUtils.getApplication());
        width *= 0.27;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) width);
        bannerLayout.setLayoutParams(layoutParams);
        headerLayout.addView(bannerLayout);

        return headerLayout;
    }

    private void requestNews() {
        listView.startLoading();
        NewsListRequest newsListRequest = new NewsListRequest(nextBeginId, 0);
        SelectedDraftRequest selectedDraftRequest = new SelectedDraftRequest();
        // First-page requests use CACHE_NET, so onResult may receive a Cache reply as well as a
        // Net reply. Later pages use ONLY_NET.
        CachePolicy cachePolicy = nextBeginId == 0 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWup(new NewsListCallback(this), cachePolicy, newsListRequest, selectedDraftRequest);
    }

    // 下拉刷新提示
    private void showRefreshTip(int num) {
        refreshTipView.setText("又为你截获" + num + "条搞笑情报");
        refreshTipView.startAnimation();
    }

    private static class NewsListCallback extends WeakReferenceHolder<NewsMainFragment> implements ResultCallback {
        public NewsListCallback(NewsMainFragment context) {
            super(context);
        }

        @Override
        public void onResult(WupResponse response) {
            final NewsMainFragment me = me();
            // A callback that arrives after the fragment has been removed is dropped before any
            // view is touched.
            if (me == null || !me.isAdded()) {
                return;
            }
            me.dismissLoading();
            // Each reply that gets this far ends the pull-to-refresh state, errors included.
            me.ptrLayout.refreshComplete();
            int ret = response.getResultCode(NewsListRequest.class);
            if (ResponseCode.ERR_NET_NULL == response.getCode() && DataFrom.Net == response.getFrom()) {
                me.listView.showError("网络不给力~");
                return;
            }
            if (me.bannerLayout != null) {
                SelectedDraftRsp selectedDraftRsp = response.getResult(SelectedDraftRequest.class);
                // The banner is hidden when the news-list result code is negative, even if a
                // selected-draft response arrived.
                if (selectedDraftRsp == null || ret <= -1) {
                    me.bannerLayout.setVisibility(View.GONE);
                } else {
                    ArrayList<MainBanner> mainBanners = MainBanner.instance(selectedDraftRsp.vSelected);
                    if (mainBanners != null && mainBanners.size() > 0) {
                        me.bannerLayout.setVisibility(View.VISIBLE);
                        me.bannerLayout.setBanners(mainBanners, 2);
                    } else
                        me.bannerLayout.setVisibility(View.GONE);
                }
            }
            NewsListRsp rspData = response.getResult(NewsListRequest.class);
            if (rspData == null || ret <= -1) {
                String errorStr = "加载失败，点击重试";
                // A failed first-page read from cache shows "加载中..." (loading) instead of the
                // retry text, because a network reply is still expected.
                if (me.nextBeginId == 0 && DataFrom.Cache == response.getFrom()) {
                    errorStr = "加载中...";
                }
                me.listView.showError(errorStr);
                return;
            }
            final ArrayList<NewsListItem> itemList = NewsListItem.instance(rspData.vNews, rspData.iGetTime, true);
            boolean fromNet = DataFrom.Net == response.getFrom();
            if (itemList.size() > 0) {
                // A first network page with items already shown, for example from cache, is put in
                // front with a tip item appended. The tip reports the count without that item: 10
                // news items plus the tip gives 11, so it reports 10. If the adapter was empty,
                // the items replace it instead. Later network pages go through setItems(...,
                // false). A cache reply is used only while the adapter is still empty.
                if (fromNet && me.nextBeginId == 0) {
                    if (me.adapter.getCount() > 0) {// 之前有缓存，新增刷新提示
                        itemList.add(NewsListItem.createRefreshTipItem());
                        me.adapter.prependNews(itemList, false);
                        me.showRefreshTip(itemList.size() - 1);
                    } else {
                        me.adapter.setItems(itemList, true);
                    }
                } else if (fromNet) {
                    me.adapter.setItems(itemList, false);
                } else if (me.adapter.getCount() == 0) {
                    me.adapter.setItems(itemList, true);
                }
            }
            // A cache reply resets the id to 0, so the next request is again a first-page request.
            // Network replies take the server's lNextBeginId.
            me.nextBeginId = fromNet ? rspData.lNextBeginId : 0;
            // -1 ends paging through showContent. Otherwise an empty network page shows the retry
            // error, and any other case just finishes loading.
            if (me.nextBeginId == -1) {
                me.listView.showContent();
            } else {
                if (fromNet && itemList.size() == 0) {
                    me.listView.showError("加载失败，点击重试");
                } else {
                    me.listView.finishLoading();
                }
            }
        }
    }
}
