/*
 * Runs the float window's image search: the search button sends the typed word to
 * DouTuSearchRequest page by page, and picking an image passes it to applyImageFile. initView
 * builds the adapter with its click and long-press handlers and restores any saved search;
 * initData wires the buttons, text watcher, Enter key and load-more. The word, page counters and
 * shown items are static, so a new instance shows the last search again. A failed reply shows a
 * toast, and an OK reply with no items still updates the paging.
 */
package com.duowan.bi.floatwindow;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinDoutuAdapter;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.floatwindow.view.FloatWinWeixinShareTipsView;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuSearchRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情搜索功能的悬浮窗口
 */
public class FloatWindowSearchFragment extends FloatWindowBaseFragment implements View.OnClickListener{
	private View backButton;
    private View searchButton;
    private View clearButton;
	private View emptyView;
	private BiBaseListView listView;
	private FloatWinWeixinShareTipsView shareTipsView;
	
	private FloatWinDoutuAdapter adapter;

	/**
	 * Copy of the adapter's items, rebuilt at the end of each showSearchResults and fed back in on
	 * restore.
	 */
	public static ArrayList<DouTuHotImg> hotImgList = new ArrayList<DouTuHotImg>();
	
	public static String keyword = null;
	/**
	 * Starting at page 1 of 2 lets the first search pass the page check in loadPage; replies then
	 * replace maxPage with their page count.
	 */
	public static int currentPage = 1;
	public static int maxPage = 2;

	public static FloatWindowSearchFragment newInstance(boolean isResume) {
		FloatWindowSearchFragment fragment = new FloatWindowSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ext_resume", isResume);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initView() {
		// The adapter and its listeners are set up before the restore below fills it.
		listView.setAdapter(adapter = new FloatWinDoutuAdapter(getActivity(),this));
		adapter.setItemClickListener(new Callbacks.ColorSelectFunc<DouTuHotImg, File, Void>() {
			@Override
			public Void invoke(DouTuHotImg bean, File imgFile) {
				EventReporter.onEvent("FWEmoticonFromSearchEmojiClick");
				applyImageFile(bean, imgFile);
				return null;
			}
		});
		adapter.setTouchCallback(new FloatWinDoutuAdapter.ItemTouchListener() {
			@Override
			public void onItemLongPress(View itemView, DouTuHotImg bean, int position) {
				//根据当前item的位置计算放大镜的偏移量
				int offsetTop = (int)getResources().getDimension(R.dimen.float_window_top_tab_height);
				// The root view's measured height plus the top tab height is passed as the height
				// bound; the returned point places the preview.
				Point location = FloatWinDoutuPreviewLayout.computeOffset(itemView,rootView, rootView.getMeasuredHeight() + offsetTop);
				showImagePreview(itemView,bean,position,location.x,location.y);
			}

			@Override
			public void onTouchRelease() {
				refreshActivity();
			}
		});

		boolean isResume = getArguments().getBoolean("ext_resume");
		if (!TextUtils.isEmpty(keyword)) {
			title = keyword;
			searchInput.setText(keyword);
			searchInput.setSelection(keyword.length());
			// the text watcher is added after this (initData): the word restored shows 清空 and the button as typed
			searchButton.setEnabled(true);
			clearButton.setVisibility(View.VISIBLE);
			// isHide true keeps the empty view hidden on restore.
			showSearchResults(hotImgList, currentPage, maxPage, true, true);
		} else if (!isResume) {
			// Waits 500 ms before showing the keyboard; the activity check covers the fragment
			// being detached during the delay.
			searchInput.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null){
						KeyboardUtils.showSoftKeyboard(getActivity(), searchInput);
					}
				}
			}, 500);
		}
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit updates the static word, so a restore shows text that was typed but
				// never searched.
				keyword = s.toString();
				if (TextUtils.isEmpty(s.toString())) {
					searchButton.setEnabled(false);
					clearButton.setVisibility(View.GONE);
				} else {
					searchButton.setEnabled(true);
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter with text present and a visible search button starts a search;
				// returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!TextUtils.isEmpty(searchInput.getText().toString()) &&
							searchButton.getVisibility() == View.VISIBLE) {
						searchButton.performClick();
					}
				}
				
				return false;
			}
		});
		
		listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// loadPage calls startLoading again for pages beyond 1, and reports no more data
				// itself when the page exceeds maxPage.
				listView.startLoading();
				// title is the word of the last search, not what the input holds now.
				loadPage(title, currentPage + 1);
			}
		});
	}

	@Override
	public boolean isLazyLoad() {
		// Runs the back handling (reset panel, hide keyboard) and reports true.
		backButton.performClick();
		return true;
	}

	@Override
	public void onRetry() {
		// Clears the saved search; maxPage 100 lets page 1 through until a reply sets the real
		// count.
		keyword = null;
		hotImgList.clear();
		currentPage = 1;
		maxPage = 100;
	}

	@Override
	public void onClick(View view) {
		if (view==backButton) {
			resetActivityPanel();
            KeyboardUtils.hideSoftKeyboard(getActivity(), searchButton);
		} else if (view == searchButton) {
			// The empty view is hidden before the new search; showSearchResults shows it again
			// only if page 1 comes back empty.
			emptyView.setVisibility(View.GONE);
			// title is set before loadPage so the reply for this word passes the title check.
			title = searchInput.getText().toString();
			loadPage(title,1);
			KeyboardUtils.hideSoftKeyboard(getActivity(), searchButton);
		} else if (view == clearButton) {
			searchInput.setText("");
		}
	}

	@Override
	protected View[] getTrackedViews() {
		return new View[] { listView };
	}

	@Override
	public void onContentReady() {
		shareTipsView.show();
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.float_window_search_fragment, null);
		backButton = view.findViewById(R.id.btn_back);
		contentLayout = (RelativeLayout) view.findViewById(R.id.fw_search_content_layout);
		searchButton = view.findViewById(R.id.btn_start_search);
		clearButton = view.findViewById(R.id.btn_clear_content);
		emptyView = view.findViewById(R.id.fw_empty_tv);

		searchInput = (EditText) view.findViewById(R.id.search_content_input_et);
		listView = (BiBaseListView) view.findViewById(R.id.fw_doutu_search_lv);
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);

		shareTipsView = (FloatWinWeixinShareTipsView) view.findViewById(R.id.weixin_share_tips_view);

		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.requestFocus();

		BiListViewFooter listViewFooter = new BiListViewFooter(getActivity());
		listView.addFooterView(listViewFooter);
		listView.setDataLoadDisplayer(listViewFooter);

		showActivityPanel();
		return view;
	}

	private void loadPage(final String keyword, final int page) {
		if (TextUtils.isEmpty(keyword)) {
			listView.finishLoading();
			return;
		}
		// Checked for every page; after onRetry sets maxPage 100, or after an empty first page
		// resets it to 2, page 1 always passes. An empty later page makes itself the last.
		if (page > maxPage) {
			listView.showContent();
			return;
		}
		// Page 1 starts over: loading bar on, footer stopped and the list emptied before the
		// request.
		if (page == 1) {
			showLoading();
			listView.finishLoading();
			adapter.clear();
			currentPage = page;
		} else {
			listView.startLoading();
		}
		
		// Class-qualified because the parameter of the same name hides the static field.
		FloatWindowSearchFragment.keyword = keyword;
		DouTuSearchRequest.searchDouTu(keyword, page, new ResultCallback() {
			@Override
			public void onResult(NetResult result) {
				if (isReady()) {
					// A reply whose word no longer equals title belongs to an older search and is
					// ignored, but the loading bar is still hidden.
					if (keyword.equals(title)) {
						DouTuHotImgListRsp rsp = result.getData(DouTuSearchRequest.class);

						// On a failure code the list is left untouched, a toast is shown and the
						// footer stops loading; the loading bar is still hidden below.
						if (result.code == ErrorCode.CODE_OK) {
							if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
								List<DouTuHotImg> dataList = new ArrayList<DouTuHotImg>();
								for (int i = 0; i < rsp.list.size(); i++) {
									// Each entry is wrapped in a new DouTuHotImg before display.
									dataList.add(new DouTuHotImg(rsp.list.get(i)));
								}

								// E.g. page 1 with totalPageCount 5 replaces the list and sets
								// maxPage 5, so load-more goes up to page 5 and a request for page
								// 6 stops in loadPage.
								showSearchResults(dataList, page, rsp.totalPageCount, page == 1, false);
							} else {
								// An OK first page with no items resets paging to page 1 of 2 and
								// clears the list, which shows the empty view; an empty later page
								// keeps the list and ends paging.
								showSearchResults(null, page, page == 1 ? 2 : page, page == 1, false);
							}
						} else {
							ToastHelper.showError("搜索失败，请重试");
							listView.finishLoading();
						}
					}

					hideLoading();
				}
			}
		});
	}

	/**
	 * 展示搜索结果的数据
	 */
	private void showSearchResults(List<DouTuHotImg> dataList, int page, int totalPageCount, boolean clear, boolean isHide) {
		// The page counters are set even when no items came.
		currentPage = page;
		maxPage = totalPageCount;
		if (dataList != null && dataList.size() > 0) {
			adapter.setItems(dataList, clear);
		} else if (page == 1) {
			adapter.clear();
		}
		listView.finishLoading();
		// Only page 1 can bring up the empty view, and only when not restoring.
		if (page == 1 && adapter.getCount() == 0 && !isHide) {
			emptyView.setVisibility(View.VISIBLE);
		}
		// The static copy is rebuilt from the adapter so it matches what is on screen.
		hotImgList.clear();
		hotImgList.addAll(adapter.getItems());
	}

}
