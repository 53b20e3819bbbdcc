/*
 * Runs the one-key maker panel of the float window: the user types a word, the make button fetches
 * pages of images for it, and picking an image passes it to applyImageFile. createView binds the
 * views, initView builds the adapter and restores any earlier search, and initData wires listeners
 * onto that adapter, so initView has to run before initData. The search word, page counters and
 * shown items live in static fields, so a new instance made by newInstance shows the last results
 * again. A reply is applied only while the fragment is ready and only if its word still equals
 * title.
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
import com.duowan.bi.floatwindow.adapter.FloatWinKeywordAdapter;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.floatwindow.view.FloatWinWeixinShareTipsView;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuHotImgListRequest;
import com.duowan.bi.proto.DouTuSearchRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.biger.BiBaseListView;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键制作表情的悬浮窗口
 */
public class FloatWindowOnekeyMakeFragment extends FloatWindowBaseFragment implements View.OnClickListener {
    private View backButton;
    private View makeButton;
    private View clearButton;
    private View emptyView;
    private BiBaseListView listView;
    private FloatWinWeixinShareTipsView shareTipsView;

    private FloatWinKeywordAdapter adapter;

    /**
     * Copy of the adapter's items, rebuilt at the end of each showSearchResults; initView feeds it
     * back in when a new instance finds a saved word.
     */
    public static ArrayList<DouTuHotImg> hotImgList = new ArrayList<DouTuHotImg>();

    /**
     * Last word typed or searched; the text watcher updates it on every edit, so even a word that
     * was never searched is restored into the input.
     */
    public static String keyword = null;
    /**
     * Paging bounds for load-more: currentPage is the last page shown and maxPage comes from the
     * reply's totalPageCount, e.g. with 3 pages a request for page 4 stops without a network call.
     */
    public static int currentPage = 0;
    public static int maxPage = 0;

    /**
     * ext_resume true skips the delayed keyboard pop-up in initView when no word is saved.
     */
    public static FloatWindowOnekeyMakeFragment newInstance(boolean isResume) {
        FloatWindowOnekeyMakeFragment fragment = new FloatWindowOnekeyMakeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ext_resume", isResume);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // the adapter is made before a restore, which fills it (showSearchResults)
        listView.setAdapter(adapter = new FloatWinKeywordAdapter(getActivity(), this));
        boolean isResume = getArguments().getBoolean("ext_resume");

        if (!TextUtils.isEmpty(keyword)) {
            title = keyword;
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            // the text watcher is added after this (initData): the word restored shows 清空 and the button as typed
            makeButton.setEnabled(true);
            clearButton.setVisibility(View.VISIBLE);

            // isHide true keeps the empty view hidden even if the restored list has no items.
            showSearchResults(keyword,hotImgList, currentPage, maxPage, true, true);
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
        makeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                if (TextUtils.isEmpty(s.toString())) {
                    makeButton.setEnabled(false);
                    clearButton.setVisibility(View.GONE);
                } else {
                    makeButton.setEnabled(true);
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
                // Only Enter with text present and a visible make button starts a make; returning
                // false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(searchInput.getText().toString()) &&
                            makeButton.getVisibility() == View.VISIBLE) {
                        makeButton.performClick();
                    }
                }

                return false;
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses title, the word of the last make, not whatever the input holds now.
                loadPage(title, currentPage + 1);
            }
        });

        adapter.setItemClickListener(new Callbacks.ColorSelectFunc<DouTuHotImg, File, Void>() {
            @Override
            public Void invoke(DouTuHotImg bean, File imgFile) {
                EventReporter.onEvent("FWEmoticonFromOnekeyEmojiClick");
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
    }

    @Override
    public boolean isLazyLoad() {
        // Runs the back handling (reset panel, hide keyboard) and reports true.
        backButton.performClick();
        return true;
    }

    @Override
    public void setContentHidden(boolean hidden) {
        if (contentLayout != null){
            contentLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRetry() {
        // Forgets the saved search so a new instance starts empty; maxPage 100 is a cap that the
        // next reply's page count replaces.
        hotImgList.clear();
        keyword = null;
        currentPage = 1;
        maxPage = 100;
    }

    @Override
    public void onClick(View view) {
        if (view==backButton){
            resetActivityPanel();
            KeyboardUtils.hideSoftKeyboard(getActivity(), makeButton);
        } else if (view == makeButton) {
            // The make goes ahead only when the storage permission call returns true; otherwise
            // the click does nothing more.
            if (PermissionUtils2.requestStoragePermission(getActivity(), 0)) {
                EventReporter.onEvent("FWOnekeyCreateBtnClick");
                emptyView.setVisibility(View.GONE);
                // title is set before loadPage so the reply for this word passes the title check,
                // while replies for older words are dropped.
                title = searchInput.getText().toString();
                loadPage(title,1);
                KeyboardUtils.hideSoftKeyboard(getActivity(), makeButton);
            }
        } else if (view == clearButton) {
            searchInput.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's images are released after the base class teardown.
        adapter.releaseImages(listView);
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
        View view = inflater.inflate(R.layout.float_window_onekey_make_fragment, null);
        backButton = view.findViewById(R.id.btn_back);
        // contentLayout, searchInput and loadingBar are not declared in this class; they are
        // inherited fields filled here.
        contentLayout = (RelativeLayout) view.findViewById(R.id.fw_search_content_layout);
        makeButton = view.findViewById(R.id.btn_make_doutu);
        clearButton = view.findViewById(R.id.btn_clear_content);
        emptyView = view.findViewById(R.id.fw_empty_tv);
        searchInput = (EditText) view.findViewById(R.id.search_content_input_et);
        listView = (BiBaseListView) view.findViewById(R.id.fw_doutu_onekey_make_lv);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);
        shareTipsView = (FloatWinWeixinShareTipsView) view.findViewById(R.id.weixin_share_tips_view);

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.requestFocus();

        // The footer is registered as the list's load display for load-more.
        BiListViewFooter listViewFooter = new BiListViewFooter(getActivity());
        listView.addFooterView(listViewFooter);
        listView.setDataLoadDisplayer(listViewFooter);

        showActivityPanel();
        return view;
    }

    private void loadPage(final String keyword, final int page) {
        // Without a word the footer is stopped and no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            listView.finishLoading();
            return;
        }
        // Page 1 is a new make: it shows the loading bar, empties the list and skips the maxPage
        // check, so a new word is never blocked by the previous word's page count.
        if (page == 1) {
            showLoading();
            currentPage = page;
            listView.finishLoading();
            adapter.clear();
        } else {
            // Later pages stop once past the last known page; e.g. maxPage 3 and page 4 only
            // restore the content state.
            if (page > maxPage) {
                listView.showContent();
                return;
            }
            listView.startLoading();
        }
        // Class-qualified because the parameter of the same name hides the static field.
        FloatWindowOnekeyMakeFragment.keyword = keyword;

        DouTuHotImgListRequest.loadHotImgList(keyword, page, new ResultCallback(){
            @Override
            public void onResult(NetResult result) {
                if (isReady()) {
                    // A reply whose word no longer equals title belongs to an older make and is
                    // ignored, but the loading bar is still hidden below.
                    if (keyword.equals(title)) {
                        DouTuHotImgListRsp rsp = result.getData(DouTuSearchRequest.class);

                        // A missing body or list only stops the footer; currentPage and maxPage
                        // stay, so the same page can be asked for again.
                        if (rsp != null && rsp.list != null) {
                            List<DouTuHotImg> dataList = new ArrayList<DouTuHotImg>();

                            for (int i = 0; i < rsp.list.size(); i++) {
                                // Each entry is wrapped in a new DouTuHotImg before display.
                                dataList.add(new DouTuHotImg(rsp.list.get(i)));
                            }

                            showSearchResults(keyword, dataList, page, rsp.totalPageCount, page == 1, false);
                        } else {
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
    private void showSearchResults(String keyword, List<DouTuHotImg> dataList, int page, int totalPageCount, boolean clear, boolean isHide) {
        // The page counters are set even when no items came.
        currentPage = page;
        maxPage = totalPageCount;
        adapter.setKeyword(keyword);
        // Items go to the adapter with clear true on page 1; an empty page 1 empties the list, an
        // empty later page changes nothing.
        if (dataList != null && dataList.size() > 0) {
            adapter.setItems(dataList, clear);
        } else if (page == 1) {
            adapter.clear();
        }

        listView.finishLoading();
        // The empty view shows whenever the list ends up empty, on any page, unless isHide is set.
        if (adapter.getCount() == 0 && !isHide) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The static copy is rebuilt from the adapter so it matches what is on screen.
        hotImgList.clear();
        hotImgList.addAll(adapter.getItems());
    }
}
