/*
 * Shows recommended emoticon packages in a three-column grid, with a header row of recent emoji
 * packages, and pages through them from the server. createView binds the views, then initView
 * builds the adapter, wires pull-to-refresh to reload page 1 and load-more to request curPage + 1,
 * and starts the first load. Every load goes through loadData, whose callback hands the response
 * to applyResult. applyResult keeps curPage and totalPages in step with the last good page and
 * sets the adapter's load-more state. Tapping a package or a history tile opens a page through the
 * parent container.
 */
package com.duowan.bi.biz.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.EmoticonPkgAdapter;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.biz.comment.view.EmojiHistoryItemLayout;
import com.duowan.bi.entity.GetKbRecommendEmoticonListRsp;
import com.duowan.bi.floatwindow.FloatWinEmoticonPkgBean;
import com.duowan.bi.floatwindow.view.FloatWinGridLayoutManager;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.KbRecommendEmoticonListRequest;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.InterceptHrzScrollView;
import com.duowan.bi.view.ptr.RecyclerViewPtrHandler;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 表情列表----推荐
 */
public class RecommendedResFragment extends ResBaseFragment implements BaseQuickAdapter
		.OnItemClickListener {

	private PtrClassicFrameLayout ptrLayout;
	private RecyclerView recyclerView;
	private LinearLayout headerLayout;
	private LinearLayout historyLayout;
	private InterceptHrzScrollView hScrollView;

	/**
	 * curPage is the last page applied. totalPages starts at 2 so that a load-more request for
	 * page 2, made before any response, passes the page > totalPages check in loadData.
	 */
	private int curPage = 1;
	private int totalPages = 2;

	private EmoticonPkgAdapter adapter;

	/**
	 * History tiles open the detail page of their own package with its cover; the plain
	 * RelativeLayout branch matches the show-more tile added by buildHistoryView.
	 */
	private View.OnClickListener historyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof EmojiHistoryItemLayout) {
				final EmoticonPackageBean layoutData = ((EmojiHistoryItemLayout) view).getData();
				navigateTo(EmoticonPkgDetailFragment.newInstanceWithIcon(layoutData, getTabId(),
						layoutData.mCover), EmoticonPkgDetailFragment.class.getName());
			} else if (view instanceof RelativeLayout) {
				navigateTo(EmojiFragment.newInstance(getTabId()), EmojiFragment.class.getName());
			}
		}
	};

	public static RecommendedResFragment newInstance(String tabId) {
		RecommendedResFragment fragment = new RecommendedResFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TAB_ID, tabId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Rebuilds the header row from scratch, so repeated calls do not stack tiles. It adds one 50dp
	 * square tile with a 7dp right gap for each history entry of emoji type, then the show-more
	 * tile with a centred 30dp icon. All tiles share one LayoutParams instance.
	 */
	private void buildHistoryView() {
		// remove all history view
		historyLayout.removeAllViews();

		final int historyWidth = ScreenUtils.dip2px(getActivity(), 50);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(historyWidth,
				historyWidth);
		lp.rightMargin = ScreenUtils.dip2px(getActivity(), 7);

		// add history view
		ArrayList<EmoticonPackageBean> list = EmoticonPackageBean.getEmojiHistory();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
				EmojiHistoryItemLayout itemLayout = new EmojiHistoryItemLayout(getActivity());
				itemLayout.setData(list.get(i));
				historyLayout.addView(itemLayout, lp);
				itemLayout.setOnClickListener(historyClickListener);
			}
		}
		//add show more layout
		final RelativeLayout showMoreLayout = new RelativeLayout(getActivity());
		showMoreLayout.setBackgroundResource(R.drawable.fw_history_emoji_layout_bg_shape);
		final ImageView iv = new ImageView(getActivity());
		iv.setImageResource(R.drawable.icon_emoji_more);
		RelativeLayout.LayoutParams showlps = new RelativeLayout.LayoutParams(ScreenUtils.dip2px
				(getActivity(), 30), ScreenUtils.dip2px(getActivity(), 30));
		showlps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		showMoreLayout.addView(iv, showlps);
		showMoreLayout.setOnClickListener(historyClickListener);
		historyLayout.addView(showMoreLayout, lp);

		if (historyLayout.getChildCount() > 0) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs createView to have run first, since it uses recyclerView and ptrLayout;
	 * buildHistoryView comes last because it needs headerLayout and historyLayout, which are
	 * assigned here.
	 */
	@Override
	public void initView() {
		adapter = new EmoticonPkgAdapter(getActivity());
		recyclerView.setAdapter(adapter);

		headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
				.comment_recommended_res_fragment_header_layout, null);

		hScrollView = (InterceptHrzScrollView) headerLayout.findViewById(R.id.intercept_hsv);
		historyLayout = (LinearLayout) headerLayout.findViewById(R.id.history_layout);
		adapter.addHeaderView(headerLayout);
		ptrLayout.setPullToRefresh(true);
		ptrLayout.setPtrHandler(new RecyclerViewPtrHandler(recyclerView) {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				loadData(LoadType.PULL_DOWN, 1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Blocks pull-to-refresh while the history row is being touched, so a sideways
				// swipe there does not start a refresh.
				return super.checkCanDoRefresh(frame, content, header) && !hScrollView.isTouching();
			}
		});
		loadData(LoadType.FIRST_IN, 1);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				loadData(LoadType.PULL_UP, curPage + 1);
			}
		}, recyclerView);
		adapter.setOnItemClickListener(this);

		// init history view
		buildHistoryView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Opens the detail page for the tapped package through the parent container; nothing
		// happens if the parent is not a PageNavigator.
		super.navigateTo(EmoticonPkgDetailFragment.newInstance(this.adapter.getItem(position),
					getTabId()), EmoticonPkgDetailFragment.class
					.getName());
	}

	@Override
	public View[] getRefreshViews() {
		// The grid is registered with a parent ViewRegistrar on the first resume.
		return new View[]{recyclerView};
	}


	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.comment_recommended_res_fragment, null);

		loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);
		recyclerView = (RecyclerView) view.findViewById(R.id.fw_brv);
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
		recyclerView.setLayoutManager(new FloatWinGridLayoutManager(getActivity(), 3));

		return view;
	}

	/**
	 * A first load shows the spinner. A load-more past the known page count ends paging without a
	 * request; for example, page 4 with totalPages 3.
	 */
	private void loadData(final LoadType loadType, final int page) {
		if (loadType == LoadType.FIRST_IN) {
			showLoading();
		} else if (loadType == LoadType.PULL_UP) {
			if (page > totalPages) {
				adapter.loadMoreEnd();
				return;
			}
		}
		KbRecommendEmoticonListRequest.loadKbRecommendEmoticonList(page, (loadType ==
						LoadType.
		FIRST_IN) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET, new ResultCallback() { // 只需要缓存一页数据，缓存策略只有第一页
			@Override
			public void onResult(NetResult result) {
				// Drops the result once the fragment is no longer attached to an activity.
				if (getActivity() == null) {
					return;
				}
				GetKbRecommendEmoticonListRsp rsp = result.getData
						(KbRecommendEmoticonListRequest.class);
				int rspCode = result.code;
				DataFrom from = result.dataFrom;
				// A cached result only updates the list; failure handling and stopping the spinner
				// or the refresh indicator wait for the network result.
				if (from == DataFrom.Cache) {
					applyResult(rsp, from, rspCode);
				} else if (from == DataFrom.Net) {
					boolean succeed = applyResult(rsp, from, rspCode);
					if (!succeed) {
						// 请求失败
						if (adapter.getData().size() <= 0) {
							adapter.setEmptyView(createRetryView(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 重新请求最新数据
									errorLayout.setVisibility(View.GONE);
									loadData(LoadType.PULL_DOWN, 1);
								}
							}));
						}
						if (loadType == LoadType.PULL_UP) {
							adapter.loadMoreFail();
						} else {
							adapter.loadMoreComplete();
						}
					}
					// The indicators stop after the network result whether it succeeded or not.
					if (loadType == LoadType.FIRST_IN) {
						hideLoading();
					} else if (loadType == LoadType.PULL_DOWN) {
						ptrLayout.refreshComplete();
					}
				}
			}

			private boolean applyResult(GetKbRecommendEmoticonListRsp rsp, DataFrom from, int
					rspCode) {
				boolean succees = false;
				// Paging state changes only for a usable response; on failure the load-more check
				// below still runs with the previous curPage and totalPages.
				if (rsp != null && rsp.list != null) {
					curPage = page;
					totalPages = rsp.totalPageCount;
					hideLoading();
					// Page 1 replaces the adapter's data. Later pages are appended.
					if (page == 1) {
						adapter.setNewData(EmoticonPackageBean.convert(rsp.list));
					} else {
						adapter.addData(EmoticonPackageBean.convert(rsp.list));
					}
					succees = true;
				}
				// For example, after page 2 of 2, curPage 2 >= totalPages 2 ends paging; after
				// page 1 of 3, load-more stays available.
				if (curPage >= totalPages) {
					adapter.loadMoreEnd();
				} else {
					adapter.loadMoreComplete();
				}
				return succees;
			}
		});
	}
}
