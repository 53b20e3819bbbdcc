/*
 * Shows a paged list of moments for one tab type in a pull-to-refresh RecyclerView, with an
 * optional banner header and, for type 0, feed ads placed among the rows. initView reads the type
 * and data policy from the arguments written by createInstance, builds the adapter, then starts
 * loadMoments and tryLoadData. Pull-to-refresh, taps on the error view and load-more all go back
 * through those same two loaders. loadMoments sends nextBeginId as the page cursor, and its
 * callback merges the result through cachePolicy in showMoments, which stores the next cursor. For
 * type 0, each network page can queue ad slot ids in adIds and request ads; onFeedAdLoad pairs the
 * returned ads with those ids and stores them in CommunityFeedAdCache, which onError prunes and
 * onDestroy clears.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.TTAdManagerHolder;
import com.bytedance.bdtracker.CommunityFeedAdCache;
import com.bytedance.bdtracker.MomentListRequest;
import com.bytedance.bdtracker.BannerRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.ExtendedMomentAdapter;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.biz.discovery.other.DataCachePolicy;
import com.duowan.bi.biz.discovery.other.DataChangeListener;
import com.duowan.bi.biz.discovery.other.DefaultMomentDataPolicy;
import com.duowan.bi.biz.discovery.other.EventListenerHolder;
import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.ebevent.IntValueEvent;
import com.duowan.bi.ebevent.MomentEvent;
import com.duowan.bi.entity.MainBanner;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.me.phoneverification.VerificationDialogHelper;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.tool.view.ToolBannerLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.Banner;
import com.duowan.bi.wup.ZB.BannerRsp;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as its own feed-ad listener, so ad results come back through onFeedAdLoad and
 * onError. onPositionChanged, from DataChangeListener, forwards list position states to EventBus
 * for type 0 only.
 */
public class MomentFragment extends BiLazyFragment implements DataChangeListener, TTAdNative.FeedAdListener {
    BiPtrFrameLayout ptrLayout;
    RecyclerView recyclerView;
    ToolBannerLayout bannerLayout;

    MultiStatusView statusView;
    ExtendedMomentAdapter adapter;
    ViewGroup loginTipView;
    View errorButton;
    TextView refreshTipView;
    ArrayList<MainBanner> banners;
    /**
     * Number of ad slots assigned from the latest network page. prepareAdIds resets it to 0, and
     * removeExpiredAds subtracts it from adOffset.
     */
    private int adCount;
    /**
     * Running total of slots assigned so far, passed to CommentUtils.assignMomentAdIds so each
     * page continues numbering from the last one.
     */
    private long adOffset;
    /**
     * Queue of slot ids waiting for an ad: prepareAdIds appends to the end and onFeedAdLoad takes
     * from the front, so ads match slots in request order. It is created lazily on the first page
     * that gets slots.
     */
    private CopyOnWriteArrayList<Long> adIds;

    /**
     * 页面类型
     */
    int type = -2;
    /**
     * Paging cursor sent with every MomentListRequest. 0 asks for the first page, showMoments
     * replaces it with rsp.lNextBeginId, and a negative value ends load-more.
     */
    long nextBeginId = 0;
    /**
     * Decides how each response merges with the current adapter data (getShowData, insertIntoHead)
     * and supplies cached data. It is replaced by the policy stored in the arguments when one is
     * present.
     */
    DataCachePolicy cachePolicy = new DefaultMomentDataPolicy();
    /**
     * 是否首次使用缓存数据
     */
    private boolean cacheWritePending = true;

    /**
     * The request is skipped when the fragment is not added. The answer arrives asynchronously in
     * onFeedAdLoad or onError on this fragment.
     */
    private void loadFeedAds(int adCount) {
        if (!isAdded()) {
            return;
        }
        try {
            // The count is clamped to 3: for example, 5 assigned slots produce a request for 3
            // ads, while all 5 ids stay queued in adIds.
            adCount = adCount > 3 ? 3 : adCount;
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
            // The requested image is half the screen width less 8dp wide and 160dp high.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(CommentUtils.getMomentAdId()) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dip2px(8.0F), ScreenUtils.dip2px(160.0F))
                    .setAdCount(adCount) //请求广告数量最多3条
                    .build();
            //加载信息流广告
            mTTAdNative.loadFeedAd(adSlot, this);
            // Reported as soon as the request is issued, before any ad arrives.
            HiidoEventUtil.reportEventWithTwoProperties("MainListAdsLoad", "Community", "JRTT", CommentUtils.getMomentAdId());//App统计打点
        } catch (Exception e) {
            // Any exception is only logged, so the list load that triggered the request carries
            // on.
            LogUtil.logError(String.valueOf(e));
        }
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.logDebug("TTCommunityFeedADManager onError code：" + code + ",msg：" + message);
        // Every ad failure first prunes cached ads whose interaction type is -1, together with
        // their list rows, and only then reports the error event.
        removeExpiredAds();
        HiidoEventUtil.reportEventWithTwoProperties("MainListAdsError", "Community", "JRTT", CommentUtils.getMomentAdId());
    }

    /**
     * Returns true only when this page was given slots and an ad request was issued. Example: with
     * adOffset 4 and two ids returned, adCount becomes 2, adOffset becomes 6, both ids are queued,
     * and loadFeedAds(2) runs.
     */
    private boolean prepareAdIds(MomentListRsp rsp) {
        // Reset first, so a page without slots leaves adCount at 0 and a later removeExpiredAds
        // subtracts nothing.
        adCount = 0;
        if (rsp != null) {
            CopyOnWriteArrayList<Long> tempAdIds = CommentUtils.assignMomentAdIds(adOffset, rsp.vMomCom);//得到用于请求广告的广告位Ids
            if (tempAdIds != null && tempAdIds.size() > 0) {
                if (adIds == null) {
                    adIds = new CopyOnWriteArrayList<>();
                }
                adCount = tempAdIds.size();
            }
            if (adCount > 0) {
                adOffset = adOffset + adCount;
                adIds.addAll(tempAdIds);
                loadFeedAds(adCount);//调用加载广告方法
                return true;
            }
        }
        return false;
    }

    /**
     * Kept as a field so that showRefreshTip can cancel a pending run before it reschedules one.
     * The tip is hidden only when the fade-out animation ends.
     */
    Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            // Loads the animation from the application instance rather than the fragment context,
            // because the task runs 2000 ms after it is posted.
            Animation animation = AnimationUtils.loadAnimation(BiApplication.getInstance(), R.anim.alpha_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    refreshTipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            refreshTipView.startAnimation(animation);
        }
    };

    public static MomentFragment newInstance(int type) {
        // Always pairs the type with a new DefaultMomentDataPolicy.
        return createInstance(type, new DefaultMomentDataPolicy());
    }

    private void postRefreshEvent(int state) {
        // Posts 11 only when 11 is requested and the adapter has reached its end; every other case
        // posts 10. For example, state 11 with more pages left posts 10.
        if (state == 11 && isAdapterLoaded()) {
            EventBus.getDefault().post(new IntValueEvent(11));
        } else {
            EventBus.getDefault().post(new IntValueEvent(10));
        }
    }

    /**
     * Each call removes the pending hide before posting a new one, so after repeated refreshes the
     * tip stays for 2000 ms after the latest one.
     */
    private void showRefreshTip(int tipCount) {
        refreshTipView.setText(String.format(Locale.getDefault(), "为你刷新了%s条帖子", tipCount));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        refreshTipView.startAnimation(animation);
        refreshTipView.setVisibility(View.VISIBLE);
        ThreadUtils.getMainHandler().removeCallbacks(hideTipTask);
        ThreadUtils.getMainHandler().postDelayed(hideTipTask, 2000);
    }

    private void setupAdapter() {
        // Builds a new adapter on every call. Load-more asks ONLY_NET with isLoadMore true, so it
        // continues from the current nextBeginId.
        adapter = new ExtendedMomentAdapter(getContext(), type);
        adapter.setEmptyView(statusView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoments(CachePolicy.ONLY_NET, true);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        // Only type 0 gets the item click that jumps to the top and refreshes, plus the
        // idle-scroll listener below.
        if (type == 0) {
            adapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadIfVisible();
                    //社区某tab，点击刷新的事件
                    EventReporter.reportEvent(MomentFragment.this.getContext(), "CommunityLastPositionClick");
                }
            });
        }

        if (type == 0) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling stops, asks for 11; postRefreshEvent turns this into 10
                        // unless the list has reached its end.
                        postRefreshEvent(11);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    private boolean isAdapterLoaded() {
        // Returns false while no adapter exists yet.
        if (adapter != null) {
            return adapter.isReachedEnd();
        }
        return false;
    }

    /**
     * For each cached ad with interaction type -1, removes the first row whose moment ad id equals
     * that ad's key. The cache map itself is left unchanged.
     */
    private void removeExpiredAds() {
        Map<Long, TTFeedAd> adMap = CommunityFeedAdCache.getInstance().getAds();
        if (adMap != null && adMap.size() > 0) {
            Iterator<Map.Entry<Long, TTFeedAd>> iterator = adMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, TTFeedAd> adEntry = iterator.next();
                TTFeedAd ttFeedAd = adEntry.getValue();
                //交互类型为 -1 时删除对应条目
                if (ttFeedAd.getInteractionType() == -1) {
                    Iterator<DiscoveryItem> itemIterator = adapter.getData().iterator();
                    while (itemIterator.hasNext()) {
                        DiscoveryItem item = itemIterator.next();
                        if (item != null && item.getComment() != null && item.getComment().tMoment != null && item.getComment().tMoment.tAd != null) {
                            if (item.getComment().tMoment.tAd.lAdId == adEntry.getKey()) {
                                itemIterator.remove();
                                // Stops after one match, so each expired ad removes at most one
                                // row.
                                break;
                            }
                        }
                    }
                }
            }
            // Runs whenever the cache held entries, even when no row was removed.
            adapter.notifyDataSetChanged();
            // Rolls adOffset back by the latest page's slot count, floored at 0. Example: 6 - 2
            // gives 4, while 1 - 3 gives -2, which is clamped to 0.
            adOffset -= adCount;
            if (adOffset < 0) {
                adOffset = 0;
            }
        }
    }

    @Override
    protected void initView() {
        // Arguments must be present, since getArguments() is dereferenced; a missing type reads as
        // -1.
        if (getActivity() == null) {
            return;
        }

        nextBeginId = 0;
        this.type = getArguments().getInt("extra_type", -1);
        if (getArguments().getSerializable("extra_policy") != null) {
            cachePolicy = (DataCachePolicy) getArguments().getSerializable("extra_policy");
        }
        setupAdapter();
        // Only types 5 and 99990000 replace the default empty image and text set in createView.
        if (type == 5) {
            statusView.setEmptyImage(R.drawable.img_user_dont_saved_edit);
            statusView.setEmptyText("空空如也，关注其他小伙伴试试吧");
        } else if (type == 99990000) {
            statusView.setEmptyImage(R.drawable.img_user_dont_saved_edit);
            statusView.setEmptyText("快去社区点赞吧~");
        }
        // A logged-out type 5 shows the login view and loads neither moments nor banners.
        if (type == 5 && !UserModel.isLoggedIn()) {
            adapter.setEmptyView(loginTipView);
            loginTipView.setVisibility(View.VISIBLE);
        } else {
            // CACHE_NET lets cached data show first; the callback then resets the cursor when the
            // network answer arrives.
            loadMoments(CachePolicy.CACHE_NET, false);//false表示加载第一页数据
            tryLoadData();//加载轮播图
        }

    }

    @Override
    public void onPositionChanged(int status) {
        // Only type 0 forwards position changes. Status 10 passes through as is, and any other
        // status asks for 11, which postRefreshEvent may lower to 10.
        if (type == 0) {
            if (status == 10) {
                postRefreshEvent(10);
            } else {
                postRefreshEvent(11);
            }
        }
    }

    @Override
    protected void initData() {
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The cursor must be reset before loadMoments reads it, so the refresh fetches the
                // first page and showMoments replaces the list instead of appending.
                nextBeginId = 0;
                loadMoments(CachePolicy.ONLY_NET, false);
                //请求轮播图
                tryLoadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A logged-out type 5 cannot be pulled to refresh.
                if (type == 5 && !UserModel.isLoggedIn()) {
                    return false;
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            }
        });


        //出错时点击重新加载
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only in status 2, the state loadMoments sets after a failed network
                // response.
                if (statusView.getStatus() == 2) {
                    nextBeginId = 0;
                    loadMoments(CachePolicy.ONLY_NET, false);
                    tryLoadData();
                }
            }
        });

        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openLogin(getContext());
            }
        });
    }

    void tryLoadData() {//加载轮播图
        // Banners are fetched from the network only. A null response is just logged, and a
        // negative result code leaves the current banners as they are.
        BannerRequest req = new BannerRequest();
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (response == null) {
                    LogUtil.logDebug("加载失败，点击重试");
                    return;
                }
                int code = response.getResultCode(BannerRequest.class);
                BannerRsp rsp = response.getResult(BannerRequest.class);
                if (code >= 0) {
                    applyBanners(rsp);
                }
            }
        }, CachePolicy.ONLY_NET, req);
    }

    public void loadIfVisible() {
        // Does nothing while the list is empty. Otherwise autoRefresh runs the onRefreshBegin
        // handler set in initData.
        if (this.adapter != null && this.adapter.getData().size() > 0) {
            recyclerView.scrollToPosition(0);
            ptrLayout.autoRefresh();
            postRefreshEvent(10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in createView.
        EventBus.getDefault().unregister(this);
        if (this.adapter != null) {
            this.adapter.unregisterEvents();
        }
        // Also empties the ad cache that onFeedAdLoad filled.
        CommunityFeedAdCache.getInstance().clear();
        // Cancels tasks by the same tag that requestWup builds.
        Wup.cancelTag(hashCode() + MomentFragment.class.getName());
    }

    @Subscribe
    public void onEventMainThread(MomentEvent event) {
        if (event != null) {
            // Type 0 accepts new moments of any type; other tabs accept only their own type.
            if ((type == 0 || type == event.type) && event.moment != null && this.adapter != null) {
                if (EventListenerHolder.getEventListener() == event) {
                    EventListenerHolder.setEventListener(null);
                }
                MomComment comment = new MomComment();
                comment.tMoment = event.moment;
                // The new item is merged at the head through cachePolicy, and the list scrolls to
                // it.
                adapter.setNewData(cachePolicy.insertIntoHead(adapter.getData(), new DiscoveryItem(1, comment)));
                recyclerView.scrollToPosition(0);
                // Any verify state (carried in the event's position field) other than 1 prompts
                // phone verification after the moment has been inserted.
                if (event.position != 1) {
                    VerificationDialogHelper.showVerificationDialog(getActivity());
                }
            }
        }
    }

    /**
     * Each returned ad is paired with the oldest queued id. Example: with ids [7, 8, 9] and two
     * ads, 7 and 8 get ads and 9 waits for the next load. Ads beyond the queued ids are dropped.
     */
    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (!isAdded()) {
            return;
        }
        if (ads == null || ads.size() == 0) {
            return;
        }
        LogUtil.logDebug("TTCommunityFeedADManager 成功加载头条广告：" + ads.size() + "条");
        ConcurrentHashMap<Long, TTFeedAd> insertAdMap = new ConcurrentHashMap<>();
        for (int i = 0; i < ads.size(); i++) {
            if (adIds.size() > 0) {
                insertAdMap.put(adIds.remove(0), ads.get(i));
            }
        }
        CommunityFeedAdCache.getInstance().addAds(insertAdMap);
        // Refreshes the whole list after the cache changes so that rows bind again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out type 5 has its list cleared and the login tip set as the empty view.
        if (type == 5 && !UserModel.isLoggedIn()) {//未登录时显示登录提示页
            // 清除原列表
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            statusView.setStatus(0);
            // 加入登录提示view
            adapter.setEmptyView(loginTipView);
            loginTipView.setVisibility(View.VISIBLE);
        } else if (type == 5 && loginTipView.getVisibility() == View.VISIBLE) {
            statusView.setStatus(0);
            adapter.setEmptyView(statusView);
            loginTipView.setVisibility(View.GONE);
            ptrLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // type starts at -2 and is set only in initView, so visibility changes before then post
        // nothing.
        if (type == 0 && isVisibleToUser) {
            postRefreshEvent(11);
        }
    }


    @Override
    protected View createView(LayoutInflater inflater) {
        // The status view is created in code and set to 1 before any load runs. The login tip is
        // inflated separately and swapped in as the adapter's empty view.
        View rootView = inflater.inflate(R.layout.moment_fragment, null);

        ptrLayout = (BiPtrFrameLayout) rootView.findViewById(R.id.pull_to_refresh_framelayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshTipView = (TextView) rootView.findViewById(R.id.tv_refresh_tip);

        loginTipView = (ViewGroup) inflater.inflate(R.layout.goto_login_layout, null);
        errorButton = loginTipView.findViewById(R.id.error_button_1);

        statusView = new MultiStatusView(getActivity());
        statusView.setStatus(1);
        statusView.setEmptyText("暂无内容~");
        statusView.setErrorText("加载失败，点击重试");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Registers only once; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * 创建 MomentFragment 实例
     */
    public static MomentFragment createInstance(int position, DataCachePolicy policy) {
        // position is stored as extra_type, which initView reads as the tab type. policy goes in
        // as a Serializable and is cast back to DataCachePolicy in initView.
        MomentFragment fragment = new MomentFragment();

        Bundle args = new Bundle();
        args.putInt("extra_type", position);
        args.putSerializable("extra_policy", policy);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void requestWup(ResultCallback callback, CachePolicy policy, WupRequest... requests) {
        // The tag combines this instance's hashCode with the class name, so onDestroy cancels only
        // this instance's tasks.
        Wup.newTask(hashCode() + MomentFragment.class.getName(), requests)
                .execute(policy, callback);
    }
    /**
     * 加载动态列表
     * @param cachePolicy 缓存策略
     * @param isLoadMore true表示加载更多
     * */
    void loadMoments(CachePolicy cachePolicy, boolean isLoadMore) {
        // Status 1 is set before every request, load-more included.
        statusView.setStatus(1);
        // Snapshot of the cursor at call time, compared when the response arrives. Example: a page
        // requested at 40 returns after a refresh has reset the cursor to 0, so it is ignored.
        final long beginId = nextBeginId;

        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                try {
                    // Both spinners stop before any other check, whatever the outcome. Exceptions
                    // here are swallowed.
                    ptrLayout.refreshComplete();
                    adapter.loadMoreComplete();
                } catch (Exception ignored) {
                }
                if (getActivity() == null) {
                    return;
                }
                // A later page that answers after a refresh reset the cursor is dropped.
                if (beginId > 0 && beginId != nextBeginId) {
                    return;
                }
                if (adapter == null) {//如果未初始化，则进行初始化
                    setupAdapter();
                }
                // A network answer to a CACHE_NET load is treated as the first page, so the cursor
                // goes back to 0 even if the cached answer already advanced it.
                if (cachePolicy == CachePolicy.CACHE_NET && response.getFrom() == DataFrom.Net) {
                    nextBeginId = 0;// 网络数据从头加载一页
                }

                int code = response.getResultCode(MomentListRequest.class);
                MomentListRsp momentListRsp = response.getResult(MomentListRequest.class);
                // For type 0, a cache answer is replaced by cachePolicy's own cached data; ad
                // comments are stripped from it only the first time.
                if (DataFrom.Cache == response.getFrom() && type == 0) {
                    MomentListRsp cacheData = MomentFragment.this.cachePolicy.getCacheData();//从缓存中读取数据
                    if (cacheData != null) {//有缓存
                        if (cacheWritePending) {
                            CommentUtils.removeAdComments(cacheData);
                            cacheWritePending = false;
                        }
                        momentListRsp = cacheData;
                    }
                }

                if (code < 0 || momentListRsp == null) {
                    //请求失败
                    if (DataFrom.Net == response.getFrom()) {
                        statusView.setStatus(2);

                        if (ResponseCode.ERR_NET_NULL == response.getCode()) {//网络连接失败
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力~~");
                        } else if (!isViewDestroyed()) {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                        if (isLoadMore) {
                            adapter.loadMoreFail();//加载更多失败
                        }
                        // A logged-out type 5 overrides the error text set just above.
                        if (type == 5 && !UserModel.isLoggedIn()) {
                            statusView.setErrorText("未登录");
                        }
                    }
                } else {
                    if (DataFrom.Net == response.getFrom()) {
                        statusView.setStatus(0);
                        // nextBeginId still holds the pre-response value here, because showMoments
                        // updates it later, so the tip appears only for a type-0 first page.
                        if (nextBeginId <= 0 && type == 0) {//第一页数据
                            int tipCount = momentListRsp.vMomCom != null ? momentListRsp.vMomCom.size() : 0;
                            showRefreshTip(tipCount);//数据变化提示
                        }
                        if (MomentFragment.this.type == 0) {
                            // Ads are requested for network pages only, before the rows are shown;
                            // the return value is not used.
                            prepareAdIds(momentListRsp);
                        }
                    }
                    showMoments(momentListRsp, response.getFrom());
                }

                // 有需要补刷的内容
                if (response.getFrom() == DataFrom.Net && EventListenerHolder.getEventListener() != null) {
                    // Replays a held MomentEvent after each network answer, posted to the main
                    // thread. The event is read again inside run, so one cleared in the meantime
                    // is skipped.
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MomentFragment.this.onEventMainThread(EventListenerHolder.getEventListener());
                        }
                    });
                }
            }
        }, cachePolicy, new MomentListRequest(nextBeginId, type));
    }


    /**
     * 展示当前页的轮播图
     */
    void applyBanners(BannerRsp bannerRsp) {
        // Keeps only banners looked up under this tab's type whose iTabId equals type. An empty
        // result removes the existing header. Without a context, nothing changes.
        Context context = getContext();
        if (context == null) {
            return;
        }

        // 获取当前页应显示Banner
        if (bannerRsp != null && bannerRsp.mBanners != null) {
            ArrayList<Banner> curtypeBanner = bannerRsp.mBanners.get(type);
            if (curtypeBanner == null || curtypeBanner.size() <= 0) {
                banners = null;
                return;
            } else {
                //遍历数据
                banners = new ArrayList<>();
                for (Banner item : curtypeBanner) {
                    if (item.iTabId == type) {
                        MainBanner banner = new MainBanner();
                        banner.img = item.sPicUrl;
                        banner.text = "";
                        banner.url = item.sJumpUrl;
                        banners.add(banner);
                    }
                }
            }
        } else {
            banners = null;
        }
        if (banners != null && banners.size() > 0) {
            // The header is created once and then reused; later calls only replace its banners.
            if (bannerLayout == null) {
                bannerLayout = (ToolBannerLayout) LayoutInflater.from(context).inflate(R.layout.moment_banner_layout, null, false);
                int windowsWidth = ScreenUtils.getWindowWidth(AppUtils.getApplication());
                // The height is 27% of the window width, cast down: for example, 1080 gives 291.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (windowsWidth * 0.27));
                bannerLayout.setLayoutParams(lp);
                //将banner作为列表头部
                adapter.addHeaderView(bannerLayout);
            }
            bannerLayout.setBanners(banners, 2);
            bannerLayout.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Pull-to-refresh is disabled while the banner pager is being dragged or
                    // settling, so a banner swipe is not taken as a pull.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                        ptrLayout.setEnabled(false);
                    } else {
                        ptrLayout.setEnabled(true);
                    }
                }
            });
            bannerLayout.setUmengReportAction(new ToolBannerLayout.UmengReporter() {
                @Override
                public void onBannerClick(Context context, MainBanner banner) {
                    // 社区页面，从Banner点击跳转的点击情况
                    EventReporter.reportEventContent(context, "DiscoveryBannerClick",
                            banner.url);
                }
            });
        } else {
            if (bannerLayout != null) {
                // Removes every header view from the adapter, not only the banner.
                adapter.removeAllHeaderView();
                bannerLayout = null;
            }
        }

    }
    //更新显示界面
    protected void showMoments(MomentListRsp rsp, DataFrom dataFrom) {
        // A cursor of 0 or less replaces the list with the merged data; otherwise the page is
        // appended. The cursor then takes rsp.lNextBeginId, and a negative value ends load-more.
        if (nextBeginId <= 0) {//第一页
            adapter.setNewData(cachePolicy.getShowData(dataFrom, false, adapter.getData(), rsp));
        } else {
            adapter.setNewData(cachePolicy.getShowData(dataFrom, true, adapter.getData(), rsp));
        }
        if (rsp != null) {//保存下一页的起始id
            nextBeginId = rsp.lNextBeginId;
        }
        if (nextBeginId < 0) {
            adapter.loadMoreEnd();//没有更多数据
        }
    }

}
