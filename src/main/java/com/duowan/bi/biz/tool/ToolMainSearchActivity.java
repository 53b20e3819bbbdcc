/*
 * Runs a search screen with two states. With no query it shows a scrolling panel of hot keywords
 * fetched from the network and recent keywords read from KeywordHistory for the caller's fromType.
 * A query goes through search(keyword, page), which records it in history, requests one page over
 * the network only, and replaces or appends the adapter's data while tracking currentPage and
 * totalPages for load-more. Clearing the edit text rebuilds the keyword panel. initData and
 * bindListeners read views that initView assigns, so initView has to run before them.
 */
package com.duowan.bi.biz.tool;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.adapter.ToolMainSearchAdapter;
import com.duowan.bi.entity.HotKeywordsBean;
import com.duowan.bi.entity.HotKeywordsRsp;
import com.duowan.bi.entity.SearchRsp;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.FetchSearchKeywordsRequest;
import com.duowan.bi.proto.SearchRequest;
import com.duowan.bi.utils.KeywordHistory;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.AutoNextLineLinearLayout;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.titlebar.SearchEditTitleBarLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.util.ArrayList;

public class ToolMainSearchActivity extends BaseActivity implements View.OnClickListener, SearchEditTitleBarLayout.TextChangeListener {

    private RecyclerView recyclerView;
    private BiContentErrorRefreshView errorRefreshView;
    private TextView emptyTextView;
    private LinearLayout recentKeywordsLayout;
    private ScrollView textLayout;
    private AutoNextLineLinearLayout hotKeywordsLayout;
    private LinearLayout hotTextLayout;

    /**
     * Last page that loaded successfully; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Overwritten by each successful response's totalPageCount. search() ends load-more once the
     * requested page is above it; with totalPageCount 3, page 3 loads and page 4 stops.
     */
    private int totalPages = 2;// 初始大于1

    private SearchEditTitleBarLayout titleBarLayout;
    /**
     * Last keyword handed to search(); load-more and the error view's retry reuse it.
     */
    private String keyword;
    private EditText searchEdit;
    private ToolMainSearchAdapter searchAdapter;
    private RelativeLayout recentTextLayout;
    /**
     * Read from the "ext_from" extra in initData; every read, add and clear of keyword history is
     * scoped by this value.
     */
    private int fromType = 0;

    /**
     * Replaced by KeywordHistory's list in shouldReturnToMainSetup, which checks it for null
     * before use.
     */
    private ArrayList<String> recentKeywords = new ArrayList<>();//最近搜索关键词

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    /**
     * Only hides the "not found" text, so a message from a previous query does not stay up while
     * the next request runs.
     */
    private void initStatusBar() {
        emptyTextView.setVisibility(View.GONE);
    }

    private void hideTextLayout() {
        textLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches hot keywords on each call. The panel is filled only when the code is non-negative
     * and the response, its list and detail are all non-null; otherwise the whole hot section is
     * hidden.
     */
    private void loadHotKeywords() {
        requestOnNet(result -> {
            // The callback can arrive after the activity is gone, so it returns before touching
            // any view.
            if (isDestroyed()) {
                return;
            }

            HotKeywordsRsp rsp = result.getData(FetchSearchKeywordsRequest.class);
            if (result.code >= 0 && rsp != null && rsp.list != null && rsp.list.detail != null) {
                showHotKeywords(rsp.list);
            } else {
                hotTextLayout.setVisibility(View.GONE);
                LogUtil.logDebug("加载热搜失败:" + result.code);
            }
        }, new FetchSearchKeywordsRequest());
    }

    private void showResultList() {
        errorRefreshView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
    }

    /**
     * In the dialog callback, which == 1 is treated as confirm. It hides the recent section,
     * removes its chips, empties the in-memory list and clears stored history for this fromType.
     * Either button dismisses the dialog.
     */
    private void showClearHistoryDialog() {
        final AlertDialogWrapper dialog = new AlertDialogWrapper(ToolMainSearchActivity.this);
        dialog.setMessage("是否清空所有的最近搜索记录?").
                setNegativeText("取消").setPositiveText("确定").setListener((dlg, which) -> {
                    if (which == 1) {
                        //清空最近搜索
                        recentTextLayout.setVisibility(View.GONE);
                        recentKeywordsLayout.removeAllViews();
                        recentKeywords.clear();
                        KeywordHistory.clearRecentKeywords(fromType);
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Leaves the result list visible and only shows the message. search() calls it when the
     * adapter holds no items after a successful response.
     */
    private void showEmptyResult(String keyword) {
        emptyTextView.setText("没有搜索到 \"" + keyword + "\"");
        emptyTextView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        errorRefreshView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
    }

    private void showTextLayout() {
        textLayout.setVisibility(View.VISIBLE);
    }

    /**
     * fromType must be read before shouldReturnToMainSetup, which loads history with it. A
     * non-empty "ext_keyword" extra is put in the edit box with the cursor at its end and searched
     * as page 1 right away.
     */
    @Override
    public void initData() {
        fromType = getIntent().getIntExtra("ext_from", 0);
        //加载热搜
        loadHotKeywords();
        shouldReturnToMainSetup();
        String extKeyword = getIntent().getStringExtra("ext_keyword");
        if (!TextUtils.isEmpty(extKeyword)) {
            searchEdit.setText(extKeyword);
            searchEdit.setSelection(extKeyword.length());
            search(extKeyword, 1);
        }
    }

    @Override
    public void bindListeners() {
        titleBarLayout.setSearchEditChangeListener(this);
        searchBtn.setOnClickListener(this);
        errorRefreshView.setOnClickListener(this);
        // Load-more reuses the stored keyword and asks for the page after the last one that
        // succeeded.
        searchAdapter.setOnLoadMoreListener(() -> {
            search(keyword, currentPage + 1);
        }, recyclerView);
    }

    private ImageView searchBtn;

    /**
     * Builds a two-column vertical staggered grid with 5dp spacing on both axes, and wires the
     * title bar's right text as a "搜索" button.
     */
    @Override
    public boolean initView() {
        setContentView(R.layout.tool_main_search_activity);
        recyclerView = (RecyclerView) findViewById(R.id.search_brv);
        errorRefreshView = (BiContentErrorRefreshView) findViewById(R.id.net_null_refresh);
        emptyTextView = (TextView) findViewById(R.id.search_empty_tv);

        recentKeywordsLayout = (LinearLayout) findViewById(R.id.kw_auto_next_line_layout);
        recentTextLayout = (RelativeLayout) findViewById(R.id.recent_text_layout);
        hotKeywordsLayout = (AutoNextLineLinearLayout) findViewById(R.id.hot_auto_next_line_layout);
        textLayout = (ScrollView) findViewById(R.id.text_layout);
        hotTextLayout = (LinearLayout) findViewById(R.id.hot_text_layout);

        titleBarLayout = (SearchEditTitleBarLayout) getTitleBarView();
        titleBarLayout.setBackViewVisibility(View.VISIBLE);
        titleBarLayout.setRightTextViewVisibility(View.VISIBLE);
        titleBarLayout.getRightTextView().setText("搜索");
        titleBarLayout.getRightTextView().setOnClickListener(this);
        searchEdit = titleBarLayout.getSearchEdit();
        searchBtn = titleBarLayout.getSearchBtn();


        searchAdapter = new ToolMainSearchAdapter(this, 1);
        recyclerView.setAdapter(searchAdapter);
        // 设置item的间距
        int spacing = ScreenUtils.dp2px(RuntimeContext.getContext(), 5);
        searchAdapter.setItemSpacing(spacing, spacing);
        searchAdapter.setSpanCount(2);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Opens the keyboard 500 ms later through a post on the list, so it is requested after the
        // window is set up.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(ToolMainSearchActivity.this, recyclerView);
            }
        }, 500);

        return true;
    }

    /**
     * Hides result, error and empty views, reloads recent keywords and rebuilds their chips. It
     * runs at start and each time the query is cleared, and each run installs the edit box's key
     * listener again.
     */
    public void shouldReturnToMainSetup() {
        errorRefreshView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
        recentKeywords = KeywordHistory.getRecentKeywords(fromType);
        //设置按下键盘搜索事件
        searchEdit.setOnKeyListener((v, keyCode, event) -> {

            // Only ACTION_UP of search or enter triggers, so one key press makes one request.
            // Returning false lets the edit box still handle the key itself.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                search(searchEdit.getText().toString().trim(), 1);
                EventReporter.reportEvent(this, "materialsearchbtnclick");
            }
            return false;
        });

        //初始化最近搜索关键词
        if (recentKeywords != null && recentKeywords.size() > 0) {
            recentTextLayout.setVisibility(View.VISIBLE);
            // Old chips are removed first so repeated calls do not stack duplicates.
            recentKeywordsLayout.removeAllViews();
            for (int i = 0; i < recentKeywords.size(); i++) {
                final TextView kwTv = new TextView(this);
                final String itemText = recentKeywords.get(i);
                kwTv.setText(itemText);
                kwTv.setTextColor(0xFF262626);
                kwTv.setTextSize(14);
                kwTv.setPadding(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 8));
                kwTv.setGravity(Gravity.LEFT);
                kwTv.setBackgroundResource(R.drawable.vertical_keywords_bg);
                recentKeywordsLayout.addView(kwTv, i);
                // Each chip's listener captures its own itemText, fills the edit box and searches
                // page 1.
                kwTv.setOnClickListener(v -> {
                    searchEdit.setText(itemText);
                    searchEdit.setSelection(itemText.length());
                    search(itemText, 1);
                });
            }
        } else {
            recentTextLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged3(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires only when the trimmed text is empty, so "   " counts as cleared. It then brings back
     * the keyword panel, refetches hot keywords and rebuilds history.
     */
    @Override
    public void onAfterTextChanged(Editable s) {
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            showTextLayout();
            loadHotKeywords();
            shouldReturnToMainSetup();
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's right text and the search icon both search the trimmed text from page 1.
        // The error view retries page 1 with the last keyword.
        switch (v.getId()) {
            case R.id.bi_titlebar_right_tv:
            case R.id.search_iv:
                //搜索
                search(searchEdit.getText().toString().trim(), 1);
                EventReporter.reportEvent(this, "EmojiPackageSearchBtnClick");
                break;
            case R.id.btn_del_recent_kw:
                //清空最近历史
                showClearHistoryDialog();
                break;
            case R.id.net_null_refresh:
                search(keyword, 1);
                break;
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * The keyword and fromType extras set here are read back in initData.
     */
    public static void start(Context context, String keyword, int fromType) {
        Intent intent = new Intent(context, ToolMainSearchActivity.class);
        intent.putExtra("ext_keyword", keyword);
        intent.putExtra("ext_from", fromType);
        context.startActivity(intent);
    }

    /**
     * Records the keyword in history on every call, load-more pages included. Page 1 shows loading
     * and resets the adapter's load-more state. Any page above totalPages ends load-more and
     * returns before any request. Other pages are fetched without the loading dialog.
     */
    private void search(String keyword, int page) {
        this.keyword = keyword;
        KeywordHistory.addRecentKeyword(keyword, fromType);

        if (page == 1) {
            showLoading();
            searchAdapter.loadMoreComplete();
        } else if (page > totalPages) {
            searchAdapter.loadMoreEnd();
            return;
        }
        KeyboardUtils.hideSoftInput(this, searchEdit);

        initStatusBar();

        final SearchRequest request = new SearchRequest(keyword, page);
        // ONLY_NET makes each page come from the network rather than a cached copy.
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) {
                    return;
                }
                // Called in both branches so the load-more footer stops spinning whatever the
                // outcome.
                searchAdapter.loadMoreComplete();
                SearchRsp rsp = result.getData(SearchRequest.class);
                if (result.code >= 0 && rsp != null) {
                    totalPages = rsp.totalPageCount;
                    showResultList();
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        searchAdapter.setNewData(rsp.list);
                    } else {
                        searchAdapter.addData(rsp.list);
                    }
                    // Set only on success, so after a failed page the next load-more asks for the
                    // same page again.
                    currentPage = page;
                    // 如果加载返回的数据为空，显示空界面
                    if (searchAdapter.getItemCount() == 0) {
                        showEmptyResult(keyword);
                    }
                } else {
                    ToastHelper.showNetworkError(R.string.net_null);
                    showErrorView();
                }
                // Both outcomes close the loading dialog and hide the keyword panel.
                dismissLoading();
                hideTextLayout();
            }
        }, CachePolicy.ONLY_NET, request);
    }

    /**
     * Rebuilds the hot keyword chips from keywordsBean.detail. A null word still gets a chip, but
     * no click listener.
     */
    private void showHotKeywords(final HotKeywordsBean keywordsBean) {
        hotTextLayout.setVisibility(View.VISIBLE);
        hotKeywordsLayout.removeAllViews();
        final ArrayList<String> keywords = keywordsBean.detail;
        for (int i = 0, j = keywords.size(); i < j; i++) {
            String itemWord = keywords.get(i);
            TextView kwTv = new TextView(this);
            kwTv.setText(itemWord);
            kwTv.setTextColor(0xFF262626);
            kwTv.setTextSize(14);
            kwTv.setBackgroundResource(R.drawable.hot_keywords_bg);
            kwTv.setPadding(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 8));
            kwTv.setGravity(Gravity.CENTER);
            hotKeywordsLayout.addView(kwTv);
            if (itemWord != null) {
                final String finalWord = itemWord.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
                kwTv.setOnClickListener(v -> {
                    searchEdit.setText(finalWord);
                    searchEdit.setSelection(finalWord.length());
                    search(finalWord, 1);
                });
            }
        }
    }
}
