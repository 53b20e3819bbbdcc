/*
 * Shows a two-column staggered grid of materials for one category and fills marked slots in each
 * page with ads from GDT, TT feed or a spin view model. A page load runs request, then onResult,
 * then applyListData, which tries the three ad sources in that order and records the adapter index
 * range the page's items will occupy. The ad callbacks then replace items in that range and call
 * finishLoading. The loading flag, adCount, adRetried and rangeStart/rangeEnd are shared between
 * the page loaders and the ad callbacks, and loadAllPage refuses to start while loading is set.
 * Visibility and lifecycle changes also update the static browse-time counters in
 * BiCostTimeRequest.
 */
package com.duowan.bi.tool;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.bdtracker.BiCostTimeRequest;
import com.bytedance.bdtracker.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.ad.spin.SpinViewModel;
import com.duowan.bi.biz.tool.listener.HomeMainBrowserScrollListener;
import com.duowan.bi.entity.MaterialCategory;
import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MaterialListRequest;
import com.duowan.bi.proto.MaterialListRequest2;
import com.duowan.bi.statistics.HiidoEventUtil;
import tv.athena.util.NetworkUtils;
import com.duowan.bi.utils.AppConstants;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MaterialFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener, TTAdNative.FeedAdListener {
    private RecyclerView recyclerView;
    private BiPtrFrameLayout ptrLayout;
    private MaterialCardRecyclerViewAdapter adapter;
    private MaterialCategory category;
    private MultiStatusView statusView;
    private int currentPage = 1;
    private boolean loading;
    private HomeMainBrowserScrollListener scrollListener;
    private int fromFlag = 0;
    /**
     * Static, so every instance shares it: it holds the all_type argument of whichever 全部 fragment
     * ran initView last, and is used in list requests and event reports.
     */
    private static String allType;
    private int adCount; // 广告数量
    private int adOffset = 0;// 广告在列表中的偏移量
  	private NativeExpressAD nativeExpressAD;
  	/**
  	 * Initialised from currentPage, so it starts at 1. Until a response reports totalPageCount,
  	 * any request for page 2 or later ends at once with loadMoreEnd.
  	 */
  	private int totalPages = currentPage;
	private SpinViewModel spinViewModel;
	/**
	 * Inclusive adapter index range of the latest page's items; ad callbacks replace items only
	 * inside it.
	 */
	private int rangeStart;
	private int rangeEnd;
	/**
	 * Set while the single retry after a failed or empty ad load is pending, and cleared after a
	 * successful fill; getAdIdByType and replaceWithAds also read it.
	 */
	private boolean adRetried;


	@Override
    protected void initView() {
        // getArguments is used without a null check, so the fragment must be created with a bundle
        // holding "category".
        Bundle bundle = getArguments();
        category = (MaterialCategory) bundle.get("category");
        fromFlag = bundle.getInt("from_flag", 0);
        // The category named 全部 pages through MaterialListRequest2 keyed by allType; any other
        // category requests by category.type.
        if ("全部".equals(category.name)) {
            allType = bundle.getString("all_type");
            if (adapter != null) {
                adapter.setAllType(allType);
            }
            loadAllPage(1);
        } else {
            loadTypedPage(1);
        }
    }

    @Override
	protected void initData() {
		observeSpinData();
		// Load more asks for currentPage + 1. currentPage advances only after a successful network
		// result, so a failed page is asked for again with the same number.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                dismissLoading();
                if ("全部".equals(category.name)) {
                    loadAllPage(currentPage + 1);
                } else {
                    loadTypedPage(currentPage + 1);
                }
            }
        }, recyclerView);
        scrollListener = new HomeMainBrowserScrollListener(recyclerView, adapter);
        recyclerView.addOnScrollListener(scrollListener);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                dismissLoading();
                // Resetting to 1 makes the loaders treat this as a first page: status view shown,
                // list replaced, adOffset reset and old GDT/TT ads cleared.
                currentPage = 1;
                if ("全部".equals(category.name)) {
                    loadAllPage(currentPage);
                } else {
                    loadTypedPage(currentPage);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        statusView.setOnClickListener(v -> {
            // Only status 2, which the failure branches set together with an error image and text,
            // turns a tap into a retry of currentPage.
            if (statusView.getStatus() == 2) {
                if ("全部".equals(category.name)) {
                    loadAllPage(currentPage);
                } else {
                    loadTypedPage(currentPage);
                }
            }
        });
	}

	private void observeSpinData() {
		spinViewModel = ViewModelProviders.of(this).get(SpinViewModel.class);
		spinViewModel.getSpinAds().observe(this, spinItems -> {
			// An empty spin result retries once through TT: the items in the current range are
			// rewritten by replaceExternalAdType, then TT ads are loaded with loadMore true so
			// existing TT ads are kept. Without network, or after a retry, loading is just
			// released.
			if (spinItems == null || spinItems.isEmpty()) {
				if (!adRetried && NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
					CommentUtils.replaceExternalAdType(adapter.getData(), rangeStart, rangeEnd, 5, 4);
					adRetried = true;
					loadTtAd(adCount,null, true);
				} else {
					finishLoading();
				}
				return;
			}
			// Spin results are placed with a retry flag of false, whatever adRetried holds.
			adapter.replaceWithAds(spinItems, false, rangeStart, rangeEnd);
			adRetried = false;
			finishLoading();
		});
	}

	public void recordVisibility(boolean visibile, boolean isResume) {
		if (visibile) {
			// The time between the last hide (lastHiddenTime) and the last show (lastShownTime) is added to accumulatedTime before lastShownTime is
			// reset. When lastHiddenTime is 0, as it is after a reset, this adds -lastShownTime.
			BiCostTimeRequest.accumulatedTime += BiCostTimeRequest.lastHiddenTime - BiCostTimeRequest.lastShownTime;
			BiCostTimeRequest.lastShownTime = System.currentTimeMillis();
		} else {
			// When materialPicked is set, the hide counts as leaving the fragment or pausing, so the timestamps
			// are reset to 0 and the flag is cleared instead of a hide time being recorded.
			boolean isChangedFragmentOrPause = BiCostTimeRequest.materialPicked;
			if (isChangedFragmentOrPause) {
				BiCostTimeRequest.lastHiddenTime = 0;
				BiCostTimeRequest.lastShownTime = 0;
				BiCostTimeRequest.materialPicked = false;
			} else {
				BiCostTimeRequest.lastHiddenTime = System.currentTimeMillis();
			}
		}
	}

    /**
     * 加载除了全部以外的页码列表数据
     */
    private void loadTypedPage(final int pageindex) {
    	// Example: with totalPages 3, a load-more for page 4 only shows the no-more footer and
    	// sends no request.
    	if (pageindex > totalPages) {
            adapter.loadMoreEnd();
            return;
        }
        // Page 1 shows status 1 and resets the footer; later pages keep the current list visible
        // while loading.
        boolean hasCache = pageindex > 1;
        if (!hasCache) {
            statusView.setStatus(1);
            adapter.loadMoreComplete();
        }
        MaterialListRequest req = new MaterialListRequest(category.type, pageindex);
        // Typed categories always go to the network, unlike loadAllPage's first page.
        CachePolicy cachePolicy = CachePolicy.ONLY_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The callback may arrive after the fragment is detached; views are then left
                // alone.
                if (!isAdded()){
                    return;
                }
                dismissLoading();
                MaterialListRsp rsp = result.getData(MaterialListRequest2.class);
                // The list is applied only on success with data; paging state, footer and status
                // view change only for network results.
                if (result.code >= 0 && rsp != null) {
                    totalPages = rsp.totalPageCount;
                    applyListData(rsp, result.dataFrom, pageindex);
                }
                if (result.dataFrom == DataFrom.Net) {
                    if (result.code >= 0) {
                        currentPage = pageindex;
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreFail();
                    }
                    ptrLayout.refreshComplete();
                    // Status 0 is set first and replaced by 2 on failure, so a success leaves 0.
                    statusView.setStatus(0);
                    if (result.code < 0) {
                        statusView.setStatus(2);
                        if (result.code == ErrorCode.ERR_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                    }
                }
            }
        }, cachePolicy, req);
    }

    private void loadAllPage(final int pageindex) {
        // A second call while a page or its ad cycle is pending is dropped, so two pages can't
        // race for rangeStart/rangeEnd.
        if (loading){
            return;
        }
        loading = true;
        if (pageindex > totalPages) { // 如果请求的页码超过了总页码，直接显示"没有更多数据"
            loading = false;
            adapter.loadMoreEnd();
            return;
        }
        boolean hasCache = pageindex > 1;
        if (!hasCache) {
            statusView.setStatus(1);
            adapter.loadMoreComplete();
        }
        MaterialListRequest2 req = new MaterialListRequest2(allType, pageindex);
        // The first page uses CACHE_NET, so onResult can run twice: once with cached data, then
        // with network data.
        CachePolicy cachePolicy = pageindex > 1 ? CachePolicy.ONLY_NET : CachePolicy.CACHE_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                MaterialListRsp rsp = result.getData(MaterialListRequest2.class);
                DataFrom dataFrom = result.dataFrom;
                if (result.code >= 0 && rsp != null) {
                    totalPages = rsp.totalPageCount;
                    applyListData(rsp, result.dataFrom, pageindex);
                    // Exposure is reported only for network pages, not for the cached copy of page
                    // 1.
                    if (dataFrom == DataFrom.Net) { // 打印当前页码的滚动列表的曝光数据
                        scrollListener.reportExposure();
                    }
                }
                if (result.dataFrom == DataFrom.Net) {
                    if (result.code >= 0) {
                        currentPage = pageindex;
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreFail();
                    }
                    ptrLayout.refreshComplete();
                    statusView.setStatus(0);
                    // loading is cleared on every network result here, even when applyListData has
                    // started an ad load; the ad callbacks clear it again through finishLoading.
                    loading = false;
                    if (result.code < 0) {
                        statusView.setStatus(2);
                        if (result.code == ErrorCode.ERR_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                    }
                }
            }
        }, cachePolicy, req);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View vHeadView = View.inflate(getActivity(), R.layout.material_fragment_layout, null);
        recyclerView = (RecyclerView) vHeadView.findViewById(R.id.recycler_view);
        ptrLayout = (BiPtrFrameLayout) vHeadView.findViewById(R.id.fl_list_header);
        // The status view becomes the adapter's empty view, so it shows only while the list has no
        // items.
        statusView = new MultiStatusView(getActivity());
        statusView.setStatus(1);
        statusView.setEmptyText("没有素材~");
        statusView.setErrorText("加载失败，点击重试");
        // Empty and error content sit top-centred with a 50dp top margin.
        int pxMargin = ScreenUtils.dpToPx(getActivity(), 50);
        statusView.applyEmptyGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pxMargin);
        statusView.applyErrorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pxMargin);
        adapter = new MaterialCardRecyclerViewAdapter(getActivity(), fromFlag,false);
        adapter.setEmptyView(statusView);
        int spaceDivider = ScreenUtils.dpToPx(getContext(), 5);
        adapter.setItemSpacing(spaceDivider, spaceDivider);
        // Span count 2 matches the two-column StaggeredGridLayoutManager below.
        adapter.setSpanCount(2);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        return vHeadView;
    }

	/**
	 * 应用网络数据到列表, 尝试穿插数据
	 */
	private void applyListData(MaterialListRsp retRsp, DataFrom dataFrom, int pageIndex) {
		// Page 1 restarts adOffset at 0, so assignActions numbers ad slots from the top of the
		// list again.
		boolean loadMore = pageIndex > 1;
		if (!loadMore) {
			adOffset = 0;
		}
		// Cached data replaces the list with no ad insertion; the loading flag stays set until the
		// network's first page, which replaces the list again, so no next page is asked for before it.
		if (dataFrom == DataFrom.Cache) {
			adapter.setNewData(retRsp.list);
			return;
		}

		// Results from any source other than cache or network are ignored.
		if (dataFrom != DataFrom.Net) {
			return;
		}
		// The sources are tried in order and stop at the first that finds ad slots; each try
		// overwrites adCount. If none finds slots, no ad callback will come, so loading is
		// released here.
		if (!tryLoadGdtAds(retRsp, loadMore) && !tryLoadTtAds(retRsp, loadMore) && !tryLoadSpinAds(retRsp, loadMore)) {
			loading = false;
		}
		// 更新广告范围
		updateAdRange(retRsp, loadMore);

		// updateAdRange above runs before the items are added, so its indexes point where the new
		// items will land.
		if (loadMore) {
			adapter.addData(retRsp.list);
		} else {
			adapter.setNewData(retRsp.list);
		}
	}

	private boolean tryLoadGdtAds(MaterialListRsp retRsp, boolean loadMore) {
		// recordExternAds returns the number of ad slots in the page; 0 lets the caller fall
		// through to TT.
		this.adCount = CommentUtils.recordExternAds(retRsp.list);
		if (this.adCount > 0) {
			loadGdtAd(this.adCount, loadMore);
			// assignActions returns the new offset, which carries into the next page's numbering.
			adOffset = CommentUtils.assignActions(adOffset, retRsp.list);
			return true;
		}
		return false;
	}

	private void updateAdRange(MaterialListRsp retRsp, boolean loadMore) {
		if (loadMore) {
			if (adCount > 0) { // 上拉
				// Example: 21 items including one load-more footer and a page of 20 gives
				// rangeStart 20 and rangeEnd 39. With adCount 0 the old range is kept.
				rangeStart = adapter.getItemCount() - adapter.getLoadMoreViewCount();
				rangeEnd = rangeStart + retRsp.list.size() - 1;
			}
		} else {
			if (adCount > 0) { // 第一页
				// On page 1 the range starts after any header views, e.g. no header and 20 items
				// gives 0..19.
				rangeStart = adapter.getHeaderLayoutCount();
				rangeEnd = rangeStart + retRsp.list.size() - 1;
			}
		}
	}

	private void loadGdtAd(int needAdNum, boolean loadMore) {
		// The loader is built once and reused, so the ad ID picked by getAdIdByType at that first
		// call serves every later load.
		if (nativeExpressAD == null) {
			ADSize adSize= new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
			nativeExpressAD = new NativeExpressAD(getContext(), adSize, AppConstants.appId, CommentUtils.getAdIdByType(2, adRetried), this);
		}
		try {
		    // 新拉去一波GDT广告，同时对可用广告资源执行清理
		    if (!loadMore) {
		        adapter.clearGdtAds();
            }
			int availableGdtAdcount = adapter.getAvailableGdtAdCount();
			LogUtil.logDebug("MaterialCardRecyclerViewAdapter needAdNum = " + needAdNum + ", AvailableGDTADCount() = " + availableGdtAdcount);
			// Example: 3 slots with 0 available GDT ads and no retry pending asks for 12, capped
			// to 10; 2 slots with 1 available asks for 2.
			if (needAdNum > availableGdtAdcount) {
				if (availableGdtAdcount == 0) {
					if (!adRetried) {
						needAdNum *= 4;
					}
				}
				if (needAdNum > 10) {
					needAdNum = 10;// 限制单次加载最大数量为10个
				}
				// One request per page; the result arrives in onADLoaded or onNoAD, which release
				// loading.
				nativeExpressAD.loadAD(needAdNum);
				HiidoEventUtil.reportEventWithProperty("MainListAdsLoad", "GDT", CommentUtils.getAdIdByType(2, adRetried));
			} else {
				// With enough available GDT ads no request is made, so loading is released here.
				loading = false;
			}
		} catch (Exception e) {
			// Any exception releases loading so paging isn't blocked by a failed ad setup.
			loading = false;
		}
	}

	@Override
	public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
		// Callbacks can arrive after the fragment has been detached. An empty result calls
		// finishLoading before returning, so loading is released.
		if (false == isAdded()) return;
		if (ttFeedAds == null || ttFeedAds.size() == 0) {
			finishLoading();
			return;
		}
		LogUtil.logDebug( "成功加载头条广告：" + ttFeedAds.size() + "条");
		//返回广告成功，替换数据
		adapter.replaceWithAds(ttFeedAds, adRetried, rangeStart, rangeEnd);
		adRetried = false;
		finishLoading();
	}

	@Override
	public void onError(int code, String message) {
		HiidoEventUtil.reportEventWithTwoProperties("MainListAdsError",allType, "JRTT", CommentUtils.getAdIdForType(4));
		LogUtil.logDebug( "MaterialCardRecyclerViewAdapter loadTTAD onError code:" + code + ",msg:" + message);
		// One retry per failure cycle, and only with network; otherwise the cycle ends.
		if (false == adRetried && NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
			adRetried = true;
			// The retry passes no codes, so loadTtAd falls back to getAdIdByType(4, true);
			// loadMore true keeps TT ads already in the adapter.
			loadTtAd(adCount, null,true);
		} else {
			finishLoading();
		}
	}

	/**
	 * Common end of an ad cycle: releases loading and also ends any pull-refresh and load-more
	 * footer still showing.
	 */
	private void finishLoading() {
		loading = false;
		ptrLayout.refreshComplete();
		adapter.loadMoreComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending exposure reports are flushed before the listener is detached, then the shared
		// browse time is reset.
		if (null != scrollListener && null != recyclerView) {
			scrollListener.flushReports();
			recyclerView.removeOnScrollListener(scrollListener);
		}
		BiCostTimeRequest.resetBrowseTime();
	}

	@Override
	public void onADClicked(NativeExpressADView view) {
        Object object = view.getTag();
        // A view's Integer tag is taken as its list position for the click report.
        if (object instanceof Integer){
            int itemPos = (int) object;
            HiidoEventUtil.reportEventWithProperty("FeedAdsClick",allType, String.valueOf(itemPos));
        }
		HiidoEventUtil.reportEventWithProperty("MainListAdsClick", "GDT", CommentUtils.getAdIdByType(2, adRetried));
	}

	@Override
	public void onPause() {
		super.onPause();
		// A hidden fragment records nothing on pause, since it had no shown time running.
		if (getUserVisibleHint()) {
			recordVisibility(false, false);
		}
	}

	@Override
	public void onNoAD(AdError adError) {
		if (!isAdded()) return;
		LogUtil.logDebug(String.format("广告加载失败，错误码：%d，错误信息：%s", adError.getErrorCode(), adError.getErrorMsg()));
		HiidoEventUtil.reportEventWithProperty("MainListNoAds", "GDT", CommentUtils.getAdIdByType(2, adRetried));
		// The retry passes loadMore true so clearGdtAds is not run again and ads already placed
		// stay.
		if (false == adRetried && NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
			adRetried = true;
			loadGdtAd(adCount,true);
		} else {
			finishLoading();
		}
	}

	@Override
	public void onADExposure(NativeExpressADView view) {
		HiidoEventUtil.reportEventWithProperty("MainListAdsExposure", "GDT", CommentUtils.getAdIdByType(2, adRetried));
	}

	@Override
	public void onRenderSuccess(NativeExpressADView view) {
		HiidoEventUtil.reportEventWithProperty("MainListAdsRenderSuccess", "GDT", CommentUtils.getAdIdByType(2, adRetried));
	}
	@Override
	public void onRenderFail(NativeExpressADView view) {
		HiidoEventUtil.reportEventWithProperty("MainListAdsRenderFail", "GDT", CommentUtils.getAdIdByType(2, adRetried));
	}
	@Override
	public void onADClosed(NativeExpressADView view) {

	}
	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		if (false == isAdded()) return;
		if (adList == null || adList.size() == 0) {
			finishLoading();
			return;
		}
		LogUtil.logDebug( "MaterialCardRecyclerViewAdapter 成功加载广点通广告："+adList.size() + "条");
		//返回广告成功，替换数据
		adapter.replaceWithAds(adList, adRetried, rangeStart, rangeEnd);
		adRetried = false;
		finishLoading();
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adView) {
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView view) {

	}

	@Override
	public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hint changes before the fragment is resumed are skipped; onResume records the show
		// instead.
		if (isResumed()) {
			recordVisibility(isVisibleToUser, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			recordVisibility(true, false);
		}
	}

	private boolean tryLoadTtAds(MaterialListRsp retRsp, boolean loadMore) {
		// adCount is reset first, so a null response or no TT codes leaves it 0 for the spin
		// attempt.
		this.adCount = 0;
		if (retRsp == null) {
			return false;
		}
		List<String> adTtCodes = CommentUtils.getType4ExternIds(retRsp.list);
		if (adTtCodes != null) {
			this.adCount = adTtCodes.size();
		}
		if (this.adCount > 0) {
			loadTtAd(this.adCount, adTtCodes, loadMore);
			adOffset = CommentUtils.assignActions(adOffset, retRsp.list);
			return true;
		}
		return false;
	}

	private boolean tryLoadSpinAds(MaterialListRsp retRsp, boolean loadMore) {
		this.adCount = 0;
		if (retRsp == null) {
			return false;
		}
		List<String> adSpinCodes = CommentUtils.getType5ExternIds(retRsp.list);
		if (adSpinCodes != null) {
			this.adCount = adSpinCodes.size();
		}
		if (this.adCount > 0) {
			// Three spin ads are requested whatever adCount is; the result arrives in the observer
			// set up by observeSpinData.
			spinViewModel.loadSpinAds(3);
			adOffset = CommentUtils.assignActions(adOffset, retRsp.list);
			return true;
		}
		return false;
	}
	private void loadTtAd(int needAdNum, List<String> adCodes, boolean loadMore) {
		if (false == isAdded()) return;
		try {
		    if (!loadMore) {
                adapter.clearTtAds();
            }
			// Example: 5 slots become 3 requests.
			if (needAdNum > 3) { // 单次广告请求TT
				needAdNum = 3;
			}
			for (int index = 0; index < needAdNum; index++) {
				String adCode = null;
				// With 2 codes and 3 requests, indexes 0 and 1 use their own codes and index 2
				// reuses the last one.
				if (adCodes != null && adCodes.size() > 0) {
					if (index < adCodes.size()) {
						adCode = adCodes.get(index);
						LogUtil.logDebug("codeId = " + adCode);
					} else {
						adCode = adCodes.get(adCodes.size() - 1);
					}
				}

				// With no codes, the ID comes from getAdIdByType(4, adRetried).
				if (adCode == null) {
					adCode = CommentUtils.getAdIdByType(4, adRetried);
				}
				TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
				// The image size asked for is half the screen width less dpToPxGlobal(8) by
				// dpToPxGlobal(160), one grid column wide.
				float expressWidth = ScreenUtils.getScreenWidth() / 2 - ScreenUtils.dpToPxGlobal(8);
				float expressHeight = ScreenUtils.dpToPxGlobal(160);
				AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(adCode)
						.setSupportDeepLink(true)
						.setImageAcceptedSize((int) (expressWidth), (int) expressHeight)
						.setAdCount(1)
						.build();
				mTTAdNative.loadFeedAd(adSlot, this);
				HiidoEventUtil.reportEventWithTwoProperties("MainListAdsLoad", allType, "JRTT", adCode);
			}
		} catch (Exception e) {
			// An exception releases loading; requests already sent in earlier iterations still
			// report to onFeedAdLoad or onError.
			loading = false;
		}
	}

}
