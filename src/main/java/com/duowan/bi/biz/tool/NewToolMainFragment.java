/*
 * Runs a two-column staggered home feed of tool materials with a header, pull-to-refresh and paged
 * load-more. requestPage fetches a page, and applyData puts its rows into the adapter. For network
 * pages, applyData then tries to fill ad slots from three sources in turn: NativeExpressAD, then
 * the TTAdNative feed, then SpinViewModel. The async callbacks of one load share loading, adCount,
 * startPosition, endPosition and adRetried. finishLoading ends a load by clearing loading and
 * stopping both indicators, and a failed ad load is retried once. EventBus events open an image
 * picker for flow images and show or hide the family entrance.
 */
package com.duowan.bi.biz.tool;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.bdtracker.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.FlowImageFactoryImpl;
import com.duowan.bi.R;
import com.duowan.bi.ad.spin.SpinViewModel;
import com.duowan.bi.biz.family.BiFamilyEntranceLayout;
import com.duowan.bi.biz.tool.adapter.ToolMainMaterialAdapter;
import com.duowan.bi.biz.tool.listener.HomeMainBrowserScrollListener;
import com.duowan.bi.biz.tool.view.ToolMainHeaderLayout;
import com.duowan.bi.doutu.DoutuLocalEditActivity;
import com.duowan.bi.ebevent.FlagEvent;
import com.duowan.bi.ebevent.EmptyEvent;
import com.duowan.bi.entity.ToolMainMaterialListRsp;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.ToolMainMaterialListReq;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.AppConstants;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.CommonUtils;
import com.yy.flowimage.api.FlowImageLauncher;
import com.yy.flowimage.api.FlowImageOptions;
import com.yy.mobile.util.NetworkUtils;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewToolMainFragment extends BaseFragment implements BiMainActivity.TabClickHandler,
        NativeExpressAD.NativeExpressADListener, TTAdNative.FeedAdListener {

    /**
     * Request codes that onActivityResult compares against to route the picker result and the flow
     * image launch.
     */
    private static final int REQUEST_FLOW_IMAGE_PICK = 10087;
    private static final int REQUEST_FLOW_IMAGE = 10088;

    private BiPtrFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private ToolMainMaterialAdapter adapter;
    private ViewGroup searchLayout;
    private ToolMainHeaderLayout headerLayout;
    private BiFamilyEntranceLayout familyEntranceLayout;
    private HomeMainBrowserScrollListener scrollListener;

    private NativeExpressAD nativeExpressAd;

    /**
     * Overwritten by whichever tryLoad*Ads method ran last, and reused as the count when a failed
     * ad load is retried.
     */
    private int adCount;         //返回包内广告数量
    /**
     * Inclusive adapter positions, header rows included, of the rows from the newest network page;
     * the adapter is given this range when it appends ad items.
     */
    private int startPosition, endPosition;          //广告的开始对应startPosition 和结束的位置endPosition
    /**
     * Set before the single retry and cleared after any successful append; it is also passed to
     * getAdIdByType, so it affects which id is requested and reported.
     */
    private boolean adRetried = false;//广告重试，允许重试
    /**
     * Guards requestPage against overlapping loads; while true, new page requests are ignored.
     */
    private boolean loading = false;

    private RelativeLayout errorView;
    /**
     * Starts at 2 and is replaced by rsp.totalPageCount after every non-empty response.
     */
    private int maxPage = 2;
    /**
     * Last page whose rows were applied; it only advances on a non-empty result, so a failed
     * load-more asks for the same page again.
     */
    private int currentPage = 1;

    /**
     * Running value threaded through CommentUtils.assignActions across pages; applyData resets it
     * to 0 for a first load or a pull-down.
     */
    private int loadedCount = 0;

    private SpinViewModel spinViewModel;

    /**
     * Inflates the error view once and reuses it afterwards; it returns null if no activity exists
     * yet and nothing was inflated. Tapping it refreshes the header and reloads page 1 as
     * FIRST_IN.
     */
    private RelativeLayout createErrorView() {
        if (errorView == null && getActivity() != null) {
            errorView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.tool_main_error_layout, null);
            errorView.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerLayout.refresh();
                    requestPage(LoadType.FIRST_IN, 1);
                }
            });
        }
        return errorView;
    }

    private void showFamilyEntrance() {
        // Defaults to true when nothing is stored; the FlagEvent handler writes this key.
        boolean showFamilyEntrance = PreferenceStore.getBooleanForRes(R.string.pref_key_show_bi_family_entrance, true);
        if (showFamilyEntrance) {
            familyEntranceLayout = (BiFamilyEntranceLayout) findViewOf(R.id.bi_family_layout);
            familyEntranceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null spin result triggers one retry through the TTAdNative feed with no position
     * ids; a second empty result, or no network, just ends the load.
     */
    private void observeSpinData() {
        spinViewModel = ViewModelProviders.of(this).get(SpinViewModel.class);
        spinViewModel.getSpinAds().observe(this, spinItems -> {
            if (spinItems == null || spinItems.isEmpty()) {
                if (!adRetried && NetworkUtils.isNetworkAvailable(getContext())) {
                    // The rows in startPosition..endPosition go through replaceExternalAdType
                    // before the retry, so the retry works on the same range.
                    CommentUtils.replaceExternalAdType(adapter.getData(), startPosition, endPosition, 5, 4);
                    adRetried = true;
                    loadTtAds(adCount, null, true);
                } else {
                    finishLoading();
                }
            } else {
                adapter.appendItems(spinItems, false, startPosition, endPosition);
                adRetried = false;
                finishLoading();
            }
        });
    }

    /**
     * The single place that ends an ad-driven load; the ad callbacks and the spin observer call
     * it.
     */
    private void finishLoading() {
        loading = false;
        ptrLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        FragmentActivity activity = getActivity();
        // Unregistered in onDestroy; the two @Subscribe handlers below depend on this
        // registration.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.new_tool_main_fragment, null);
        ptrLayout = (BiPtrFrameLayout) findViewOf(R.id.ptr_layout);
        recyclerView = (RecyclerView) findViewOf(R.id.tool_main_brv);
        searchLayout = (ViewGroup) findViewOf(R.id.search_layout);
        TextView keywordEt = (TextView) findViewOf(R.id.keyword_et);
        keywordEt.setText("搜索素材");
        // The span count of 2 must match the StaggeredGridLayoutManager column count set below.
        adapter = new ToolMainMaterialAdapter(activity, 0, recyclerView, getLifecycle());
        int spacing = ScreenUtils.dip2px(RuntimeContext.getApplicationContext(), 5.0f);
        adapter.setItemSpacing(spacing, spacing);
        adapter.setSpanCount(2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Keeps the header visible alongside the empty view that requestPage installs when no rows
        // arrive.
        adapter.setHeaderAndEmpty(true);
        headerLayout = new ToolMainHeaderLayout(activity);
        adapter.addHeaderView(headerLayout);
        // The header fills the width and wraps its content.
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showFamilyEntrance();
        return rootView;
    }


    @Override
    protected void initView() {
        headerLayout.refresh();
        // The first load uses FIRST_IN, so it reads the cache and then the network.
        requestPage(LoadType.FIRST_IN, currentPage);
    }

    @Override
    protected void initData() {
        observeSpinData();
        searchLayout.setOnClickListener(v -> {
            ToolMainSearchActivity.start(getActivity(), null, 0);
            EventReporter.reportEvent(getActivity(), "dtHomePageSearchClick");
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With maxPage 2 and currentPage 2, this asks for page 3, and requestPage then
                // ends load-more because 2 < 3.
                if (currentPage > maxPage) {
                    adapter.loadMoreEnd();
                } else {
                    requestPage(LoadType.PULL_UP, currentPage + 1);
                }
            }
        }, recyclerView);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down reloads page 1 as PULL_DOWN, so applyData replaces the rows and resets
                // loadedCount.
                headerLayout.pauseAnimation();
                headerLayout.refresh();
                requestPage(LoadType.PULL_DOWN, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (headerLayout.isScrolling()) {
                    return false;
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            }
        });


        headerLayout.setOnFlowImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not open the picker directly; it posts an EmptyEvent that
                // onEventMainThread(EmptyEvent) handles.
                EventBus.getDefault().post(new EmptyEvent());
            }
        });
        // The scroll listener reports exposure; requestPage calls reportExposure after each
        // network page.
        scrollListener = new HomeMainBrowserScrollListener(recyclerView, adapter);
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    protected void onVisible() {
        // Animation is resumed only once the header is attached to a window.
        if (headerLayout != null && headerLayout.isAttachedToWindow()) {
            headerLayout.resumeAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scrollListener != null && recyclerView != null) {
            // Pending reports are flushed before the listener is detached.
            scrollListener.flushReports();
            recyclerView.removeOnScrollListener(scrollListener);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabClick(View v) {
        recyclerView.scrollToPosition(0);
        // autoRefresh runs the PtrHandler's onRefreshBegin, which reloads page 1 as PULL_DOWN.
        ptrLayout.autoRefresh();
    }

    private boolean isLoadMore(LoadType loadType) {
        // Only FIRST_IN and PULL_DOWN count as fresh loads; PULL_UP, and any other LoadType value,
        // counts as load-more.
        return loadType != LoadType.FIRST_IN && loadType != LoadType.PULL_DOWN;
    }

    /**
     * Sets loading, picks a cache policy and requests the page; the callback branches on
     * result.dataFrom, so both a cached and a network delivery are handled. loading is cleared
     * here for page overflow, a cached result, a failed pull-up or an empty list; otherwise it is
     * left to applyData or the ad callbacks.
     */
    private void requestPage(LoadType loadType, int page) {
        if (loading) {
            return;
        }
        loading = true;
        // For example, with maxPage 3, a request for page 4 clears loading and marks load-more as
        // ended without any network call.
        if (maxPage < page) {
            loading = false;
            adapter.loadMoreEnd();
            return;
        }
        // Load-more skips the cache, while a first load or a refresh can show cached rows before
        // the network answer.
        CachePolicy policy = isLoadMore(loadType) ? CachePolicy.ONLY_NET : CachePolicy.CACHE_NET;
        HttpRequests.newRequest(hashCode(), new ToolMainMaterialListReq(page))
                .execute(policy, new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // Results that arrive after the fragment has lost its activity are
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }

                        DataFrom dataFrom = result.dataFrom;
                        ToolMainMaterialListRsp rsp = result.getData(ToolMainMaterialListReq.class);
                        // A page counts as data only with a positive code and a non-empty list.
                        boolean hasItems = result.code > 0 && rsp != null && rsp.list != null && rsp.list.size() > 0;
                        if (hasItems) {
                            maxPage = rsp.totalPageCount;
                            currentPage = page;
                            applyData(rsp, dataFrom, isLoadMore(loadType));
                            if (dataFrom == DataFrom.Net) {
                                scrollListener.reportExposure();
                            }
                        }

                        // A cached delivery stops the indicators only when the adapter already has
                        // items, and it always clears loading.
                        if (dataFrom == DataFrom.Cache) {
                            if (adapter.getItemCount() > 0) {
                                adapter.loadMoreComplete();
                                ptrLayout.refreshComplete();
                            }

                            loading = false;
                        } else if (dataFrom == DataFrom.Net) {
                            // A failed pull-up marks load-more as failed; other network results
                            // leave loading to the ad path unless the list ends up empty.
                            if (loadType == LoadType.PULL_UP && !hasItems) {
                                adapter.loadMoreFail();
                                loading = false;
                            } else {
                                adapter.loadMoreComplete();
                            }
                            ptrLayout.refreshComplete();
                            // When only header rows remain, the error view becomes the empty view.
                            if (adapter.getItemCount() - adapter.getHeaderLayoutCount() == 0) {
                                adapter.setEmptyView(createErrorView());
                                loading = false;
                            }
                        }
                    }
                });
    }

    /**
     * Must run before the rows are added, because it reads the current item count. For example,
     * with 1 header, 20 rows and 1 load-more view, the count is 22, so a new page of 20 gives
     * start 21 and end 40. A first page with 1 header and 20 rows gives 1..20. When adCount is 0,
     * the previous range is kept.
     */
    private void updatePageRange(ToolMainMaterialListRsp rsp, boolean isLoadMore) {
        if (isLoadMore) {
            if (adCount > 0) {
                startPosition = adapter.getItemCount() - adapter.getLoadMoreViewCount();
                endPosition = startPosition + rsp.list.size() - 1;
            }
        } else {
            if (adCount > 0) {
                startPosition = adapter.getHeaderLayoutCount();
                endPosition = startPosition + rsp.list.size() - 1;
            }
        }
    }

    /**
     * Cached pages are shown as they are, with no ad lookup; only network pages go through the ad
     * sources.
     */
    private void applyData(ToolMainMaterialListRsp rsp, DataFrom dataFrom, boolean isLoadMore) {
        if (!isLoadMore) {
            loadedCount = 0;
        }
        if (dataFrom == DataFrom.Cache) {
            adapter.setNewData(rsp.list);
            loading = false;
        } else if (dataFrom == DataFrom.Net) {
            // The && chain short-circuits: a later source is tried only when the earlier ones
            // found no slots, and loading is cleared here only if none found any.
            if (!tryLoadGdtAds(rsp, isLoadMore) && !tryLoadCodeAds(rsp, isLoadMore) && !tryLoadSpinAds(rsp, isLoadMore)) {
                loading = false;
            }
            // Each tryLoad method resets adCount before it checks, so this range reflects the last
            // source that was tried.
            updatePageRange(rsp, isLoadMore);
            if (isLoadMore) {
                adapter.addData(rsp.list);
            } else {
                adapter.setNewData(rsp.list);
            }
        }
    }

    /**
     * adCount becomes the number of type-5 extern ids. The ads arrive later through the LiveData
     * observer set up in observeSpinData.
     */
    private boolean tryLoadSpinAds(ToolMainMaterialListRsp rsp, boolean isLoadMore) {
        adCount = 0;
        if (rsp != null) {
            List<String> positionIds = CommentUtils.getType5ExternIds(rsp.list);
            if (positionIds != null) {
                adCount = positionIds.size();
            }
            if (adCount > 0) {
                spinViewModel.loadSpinAds(3);
                // assignActions returns the updated running value, which is kept for the next
                // page.
                loadedCount = CommentUtils.assignActions(loadedCount, rsp.list);
                return true;
            }
        }
        return false;
    }

    private boolean tryLoadCodeAds(ToolMainMaterialListRsp rsp, boolean isLoadMore) {
        adCount = 0;
        if (rsp != null) {
            // The type-4 extern ids are passed through as slot ids for the feed requests.
            List<String> positionIds = CommentUtils.getType4ExternIds(rsp.list);
            if (positionIds != null) {
                adCount = positionIds.size();
            }
            if (adCount > 0) {
                loadTtAds(adCount, positionIds, isLoadMore);
                loadedCount = CommentUtils.assignActions(loadedCount, rsp.list);
                return true;
            }
        }
        return false;
    }

    private boolean tryLoadGdtAds(ToolMainMaterialListRsp rsp, boolean isLoadMore) {
        // The count comes from recordExternAds on the page's list.
        adCount = CommentUtils.recordExternAds(rsp.list);
        if (adCount > 0) {
            loadGdtAds(adCount, isLoadMore);
            loadedCount = CommentUtils.assignActions(loadedCount, rsp.list);
            return true;
        }
        return false;
    }

    private void loadGdtAds(int adCount, boolean isLoadMore) {
        // Created once and reused, so the id chosen by getAdIdByType(2, adRetried) at creation
        // stays in use for later loads and retries.
        if (nativeExpressAd == null) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeExpressAd = new NativeExpressAD(getContext(), adSize, AppConstants.appId,
                    CommentUtils.getAdIdByType(2, adRetried), this);
        }

        try {
            if (!isLoadMore) {
                // Fresh pages reset the adapter's ad index before its unused count is checked.
                adapter.resetAdIndex();
            }
            int availableGDTADCount = adapter.getUnloadedCount();
            LogUtil.logDebug("ToolMainMaterialAdapter needAdNum = " + adCount + ", AvailableGDTADCount() = " + availableGDTADCount);
            // A request is made only when more ads are needed than the adapter holds unused. For
            // example, needing 3 with 0 available and no retry yet gives 12, which is capped to
            // 10; otherwise no request is made and loading is cleared.
            if (adCount > availableGDTADCount) {
                if (availableGDTADCount == 0 && !adRetried) {
                    adCount = adCount * 4;
                }
                if (adCount > 10) adCount = 10;
                nativeExpressAd.loadAD(adCount);
                HiidoEventUtil.reportEventWithProperty("MainListAdsLoad", "GDT", CommentUtils.getAdIdByType(2, adRetried));

            } else {
                loading = false;
            }
        } catch (Exception e) {
            // Any exception clears loading, so later requestPage calls are not blocked.
            loading = false;
        }
    }

    private void loadTtAds(int adCount, List<String> positionIds, boolean isLoadMore) {
        if (!isAdded()) {
            return;
        }
        try {
            if (!isLoadMore) {
                // A fresh page calls clearItems on the adapter before new feed ads are requested.
                adapter.clearItems();
            }
            if (adCount > 3) {//穿山甲最多加载3条广告
                adCount = 3;
            }
            String pid;
            // One request per slot, each asking for a single ad. Slot i uses positionIds[i] and
            // reuses the last id beyond the list, so ids [a, b] with 3 slots give a, b, b. A null
            // or empty list falls back to getAdIdByType(4, adRetried).
            for (int index = 0; index < adCount; index++) {
                pid = null;
                if (positionIds != null && positionIds.size() > 0) {
                    if (index < positionIds.size()) {
                        pid = positionIds.get(index);
                        LogUtil.logDebug("codeId = " + pid);
                    } else {
                        pid = positionIds.get(positionIds.size() - 1);
                    }
                }
                if (pid == null) {
                    pid = CommentUtils.getAdIdByType(4, adRetried);
                }
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(pid)//广告位id
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dp2px(8.0f), ScreenUtils.dp2px(160.0f))
                        .setAdCount(1)
                        .build();

                TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
                // Every slot request calls back onFeedAdLoad or onError on its own.
                mTTAdNative.loadFeedAd(adSlot, this);

                HiidoEventUtil.reportEventWithTwoProperties("MainListAdsLoad", "Main", "JRTT", pid);
            }
        } catch (Exception e) {
            loading = false;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (!isAdded()) {
            return;
        }
        // Only a non-empty list is appended into startPosition..endPosition, and adRetried is
        // passed along before it is cleared.
        if (list != null && list.size() != 0) {
            LogUtil.logDebug("ToolMainMaterialAdapter 成功加载广点通广告：" + list.size() + "条");
            adapter.appendItems(list, adRetried, startPosition, endPosition);
            adRetried = false;
            finishLoading();
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (!isAdded()) {
            return;
        }
        // An empty TT result ends the load without adding items.
        if (ads == null || ads.size() == 0) {
            finishLoading();
            return;
        }
        LogUtil.logDebug("ToolMainMaterialAdapter 成功加载头条广告：" + ads.size() + "条");
        adapter.appendItems(ads, adRetried, startPosition, endPosition);
        adRetried = false;
        finishLoading();
    }

    @Override
    public void onNoAD(AdError adError) {
        if (!isAdded()) {
            return;
        }
        LogUtil.logDebug(String.format("广告加载失败，错误码：%d，错误信息：%s",
                adError.getErrorCode(), adError.getErrorMsg()));
        HiidoEventUtil.reportEventWithProperty("MainListNoAds", "GDT", CommentUtils.getAdIdByType(2, adRetried));
        // A retry goes through loadGdtAds with isLoadMore true, so the adapter's ad index is not
        // reset; a second failure, or no network, ends the load.
        if (!adRetried && NetworkUtils.isNetworkAvailable(getContext())) {
            adRetried = true;
            loadGdtAds(adCount, true);
        } else {
            finishLoading();
        }
    }

    @Override
    public void onError(int code, String msg) {
        HiidoEventUtil.reportEventWithTwoProperties("MainListAdsError", "Main", "JRTT", CommentUtils.getAdIdByType(4, adRetried));
        LogUtil.logDebug("ToolMainMaterialAdapter loadTTAD onError code:" + code + ",msg:" + msg);
        // The retry passes null ids, so every slot falls back to getAdIdByType(4, true).
        if (!adRetried && NetworkUtils.isNetworkAvailable(getContext())) {
            adRetried = true;
            loadTtAds(adCount, null, true);
        } else {
            finishLoading();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Object tag = adView.getTag();
        // The click is reported with the view's tag only when that tag is an Integer.
        if (tag instanceof Integer) {
            HiidoEventUtil.reportEventWithProperty("FeedAdsClick", "MAIN", String.valueOf((Integer) tag));
        }
        HiidoEventUtil.reportEventWithProperty("MainListAdsClick", "GDT", CommentUtils.getAdIdByType(2, adRetried));
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        HiidoEventUtil.reportEventWithProperty("MainListAdsRenderFail", "GDT", CommentUtils.getAdIdByType(2, adRetried));
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        HiidoEventUtil.reportEventWithProperty("MainListAdsRenderSuccess", "GDT", CommentUtils.getAdIdByType(2, adRetried));
    }

    /**
     * This empty callback and the three below it exist only to satisfy the NativeExpressADListener
     * interface.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        HiidoEventUtil.reportEventWithProperty("MainListAdsExposure", "GDT", CommentUtils.getAdIdByType(2, adRetried));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first selected resource is used; with nothing selected, nothing happens.
        if (requestCode == 10086) {
            ArrayList<LocalResource> resultList = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (resultList != null && resultList.size() > 0) {
                DoutuLocalEditActivity.start(getActivity(), resultList.get(0).path);
            }
        } else if (requestCode == REQUEST_FLOW_IMAGE_PICK) {
            ArrayList<LocalResource> resultList = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (resultList != null && resultList.size() > 0) {
                startFlowImage(resultList.get(0).path);
            }
        }
    }

    /** The "动态美图" button: the picked picture is made a flow image (FlowImageLauncher). */
    @Subscribe
    public void onEventMainThread(EmptyEvent event) {
        // The picker's result comes back to onActivityResult under REQUEST_FLOW_IMAGE_PICK.
        ResourceSelectorAPI.newBuilderForFragment(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setRequestCode(REQUEST_FLOW_IMAGE_PICK)
                .start();
    }

    /** The flow image's video is written with the saved videos, so that it shows in 我的作品. */
    private void startFlowImage(String imagePath) {
        // The current time in milliseconds goes into the file name, so each run writes a new file.
        File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        FlowImageLauncher.start(getActivity(), new FlowImageOptions.Builder()
                .setFactory(FlowImageFactoryImpl.class)
                .setInputImagePath(imagePath)
                .setOutputVideoPath(new File(dir, "flow_image_" + System.currentTimeMillis() + ".mp4").getAbsolutePath())
                .setRequestCode(REQUEST_FLOW_IMAGE)
                .build(), null);
    }

    @Subscribe
    public void onEventMainThread(FlagEvent event) {
        if (event != null) {
            // familyEntranceLayout is assigned only when the preference was true at view creation,
            // so if the entrance started hidden, this event neither shows it nor stores the flag.
            if (familyEntranceLayout != null) {
                familyEntranceLayout.setVisibility(event.flag ? View.VISIBLE : View.GONE);
                PreferenceStore.putBooleanForRes(R.string.pref_key_show_bi_family_entrance, event.flag);
            }
        }
    }

}
