/*
 * Search screen for templates with two states. The first is a keyword panel of recent keywords,
 * stored by KeywordHistory under the material_ prefix, and hot keywords fetched from the server;
 * the second is a paged result list with a load-more footer. Keyword chips, the search button, the
 * keyboard's search or enter key and load-more all end in search. search sends a network-only
 * SearchRequest and swaps the panel for results or an empty message. currentKeyword, currentPage
 * and totalPages carry state from one page to the next, and the start extras choose between
 * searching a given word at once and showing the panel with that word as hint.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.bdtracker.ReportFirstClickRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.entity.HotSearchRsp;
import com.duowan.bi.entity.SearchRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HotSearchWordRequest;
import com.duowan.bi.proto.SearchRequest;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.KeywordHistory;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.AutoNextLineLinearLayout;
import com.duowan.bi.view.titlebar.SearchEditTitleBarLayout;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.commonutil.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnTouchListener,
        View.OnClickListener, SearchEditTitleBarLayout.TextChangeListener {

    private RelativeLayout rootLayout;

    private SearchEditTitleBarLayout searchTitleBar;

    private EditText searchEdit;
    private ImageView searchBtn;
    private View deleteKeywordBtn;
    private TextView emptyText;

    private BiBaseListView contentList;
    private MaterialCardAdapter adapter;

    /**
     * Last page fetched successfully. It is updated only from network results and used by
     * load-more to request the next page.
     */
    private int currentPage = 1;
    /**
     * search refuses any page above this value. Each non-empty result replaces it with the
     * server's total page count.
     */
    private int totalPages = 2;

    /**
     * Set by search before its request goes out; load-more does nothing while it is empty.
     */
    private String currentKeyword = null;

    // 历史关键词与热门推荐
    private ScrollView keywordScrollView;
    private RelativeLayout recentLayout, emptyLayout;
    private TextView recentTextView, hotTextView, hotMaterialView;
    private ImageView deleteRecentButton;
    private AutoNextLineLinearLayout recentKeywordsLayout = null;
    private AutoNextLineLinearLayout hotKeywordsLayout = null;
    private ArrayList<String> recentKeywords = new ArrayList<String>();
    private ArrayList<String> hotKeywords = new ArrayList<String>();

    /**
     * From the ext_do_hot_search extra. When true, initData searches hotSearchWord right away
     * instead of only using it as the hint.
     */
    private boolean hotSearchMode;
    private String hotSearchWord;

    /**
     * Message 1 scrolls the keyword panel to its bottom. It is sent with a delay after the hot
     * chips are rebuilt or the empty edit is tapped, and onDestroy removes pending ones.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                keywordScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    public int getStatusBarStyle() {
        return 0;
    }

    /**
     * Loads the hot keywords, despite the name. Under CACHE_NET the callback checks dataFrom, so
     * it can run for cached data and again for the network answer. A valid answer replaces
     * hotKeywords and rebuilds the chips. A network failure hides the hot section only when no
     * keywords are held yet, so earlier ones stay visible.
     */
    private void bindTitleBar() {
        HotSearchWordRequest req = new HotSearchWordRequest();
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The answer can arrive after the activity is gone; its views are left alone then.
                if (isDestroyed()) return;
                HotSearchRsp rsp = result.getData(HotSearchWordRequest.class);
                if (result.code >= 0 && rsp != null) {
                    hotKeywords.clear();
                    hotKeywords.addAll(rsp.list);
                    LogUtil.logDebug(hotKeywords);
                    initStatusBar();
                } else if (result.dataFrom == DataFrom.Net && (result.code < 0 || rsp == null)) {
                    if (hotKeywords == null || hotKeywords.size() <= 0) {
                        hotTextView.setVisibility(View.GONE);
                        hotKeywordsLayout.setVisibility(View.GONE);
                    }
                }

                // The no-network toast is shown only for the network answer, never for cached
                // data.
                if (result.dataFrom == DataFrom.Net && result.code == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showError(R.string.net_null);
                }
            }
        }, CachePolicy.CACHE_NET, req);
    }

    /**
     * Rebuilds the hot chips from hotKeywords. Each chip fills the edit with its word, puts the
     * cursor at the end and searches page 1. The scroll message is sent even when the list is
     * empty.
     */
    private void initStatusBar() {
        if (hotKeywords != null && hotKeywords.size() > 0) {
            hotKeywordsLayout.removeAllViews();
            hotTextView.setVisibility(View.VISIBLE);
            hotKeywordsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < hotKeywords.size(); i++) {
                TextView textView = new TextView(this);
                final String keyword = hotKeywords.get(i);
                textView.setText(keyword);
                textView.setTextColor(0xff262626);
                textView.setTextSize(14);
                textView.setBackgroundResource(R.drawable.search_keywords_bg);
                textView.setPadding(DensityUtils.dip2px(this, 10.0), DensityUtils.dip2px(this, 5.0), DensityUtils.dip2px(this, 10.0), DensityUtils.dip2px(this, 5.0));
                textView.setGravity(Gravity.CENTER);
                hotKeywordsLayout.addView(textView, i);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                        search(keyword, 1);
                    }
                });
            }
        }
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.search_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        searchTitleBar = (SearchEditTitleBarLayout)getTitleBarView();
        searchTitleBar.setRightTextViewVisibility(View.VISIBLE);
        searchTitleBar.getRightTextView().setText("搜索");
        searchTitleBar.getRightTextView().setOnClickListener(this);

        searchEdit = searchTitleBar.getSearchEdit();
        deleteKeywordBtn = searchTitleBar.getDeleteKeywordBtn();

        searchTitleBar.setBackViewVisibility(View.VISIBLE);

        emptyText = (TextView) findViewById(R.id.empty_tv);
        searchBtn = searchTitleBar.getSearchBtn();
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_rl);

        contentList = (BiBaseListView) findViewById(R.id.blv_content);
        contentList.setDividerHeight(0);
        adapter = new MaterialCardAdapter(this, 2);

        BiListViewFooter footer = new BiListViewFooter(this);
        contentList.addFooterView(footer);
        contentList.setDataLoadDisplayer(footer);
        contentList.setAdapter(adapter);

        keywordScrollView = (ScrollView) findViewById(R.id.keyword_record_sclv);
        hotMaterialView = (TextView) findViewById(R.id.tv_to_hot_material);
        recentLayout = (RelativeLayout) findViewById(R.id.rl_recent_text_layout);
        recentTextView = (TextView) findViewById(R.id.tv_recent_text);
        deleteRecentButton = (ImageView) findViewById(R.id.iv_delete_recent_keywords);
        hotTextView = (TextView) findViewById(R.id.tv_hot_text);
        recentKeywordsLayout = (AutoNextLineLinearLayout) findViewById(R.id.ll_recent_keywords_layout);
        hotKeywordsLayout = (AutoNextLineLinearLayout) findViewById(R.id.ll_hot_keywords_layout);

        final Intent intent = getIntent();
        hotSearchWord = intent.getStringExtra("ext_hot_search_scroll_word");
        hotSearchMode = intent.getBooleanExtra("ext_do_hot_search", false);
        // Outside hot search mode the keyword panel is shown and hot words are requested now; in
        // hot search mode initData decides what happens.
        if (!hotSearchMode) {
            shouldReturnToMain();
            bindTitleBar();
        }
        return true;
    }

    @Override
    public void onAfterTextChanged(Editable editable) {
        // Clearing the edit to blank returns to the keyword panel and refetches hot words. The
        // hint is reset to the default text each time this callback runs, which replaces a
        // hot-word hint set by initData.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            shouldReturnToMain();
            bindTitleBar();
        }
        searchEdit.setHint("搜索你想要的模板");
        searchEdit.setCursorVisible(true);
    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
    }

    @Override
    public void onTextChanged3(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows the keyword panel and hides the results and the empty message. Recent keywords are
     * reloaded from KeywordHistory on each call and rebuilt as chips that search like the hot
     * ones. With none stored, the recent title and delete button are hidden.
     */
    public void shouldReturnToMain() {
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        hotMaterialView.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.GONE);
        recentKeywords = KeywordHistory.getKeywords("material_");
        if (recentKeywords != null && recentKeywords.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            recentTextView.setVisibility(View.VISIBLE);
            deleteRecentButton.setVisibility(View.VISIBLE);
            recentKeywordsLayout.removeAllViews();
            recentKeywordsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < recentKeywords.size(); i++) {
                TextView textView = new TextView(this);
                final String keyword = recentKeywords.get(i);
                textView.setText(keyword);
                textView.setTextColor(0xff262626);
                textView.setTextSize(14);
                textView.setBackgroundResource(R.drawable.search_keywords_bg);
                textView.setPadding(DensityUtils.dip2px(this, 10.0), DensityUtils.dip2px(this, 5.0), DensityUtils.dip2px(this, 10.0), DensityUtils.dip2px(this, 5.0));
                textView.setGravity(Gravity.CENTER);
                recentKeywordsLayout.addView(textView, i);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                        search(keyword, 1);
                    }
                });
            }
        } else {
            deleteRecentButton.setVisibility(View.GONE);
            recentTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_hot_material:
                MobclickAgent.onEvent(this, "hotmaterialrankbtnclick");
                startActivity(new Intent(this, HotMaterialActivity.class));
                break;
            case R.id.bi_titlebar_right_tv:
            case R.id.search_iv:
                // With blank text the hint decides. The default hint leads to search(null), and an
                // empty hint to search(""); both clear the edit and show the empty-input error
                // without a request. Any other hint, such as a hot word set by initData, is copied
                // into the edit and searched.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(searchEdit.getHint())) {
                        if (searchEdit.getHint().toString().equals("搜索你想要的模板")) {
                            search(null, 1);
                        } else {
                            String hint = searchEdit.getHint().toString();
                            searchEdit.setText(hint);
                            searchEdit.setSelection(hint.length());
                            search(hint, 1);
                        }
                    } else {
                        search("", 1);
                    }
                } else {
                    search(searchEdit.getText().toString().trim(), 1);
                }
                break;
            case R.id.iv_delete_recent_keywords:
                showClearHistoryDialog();
                break;
            // Tapping the edit shows the delete button when there is text; otherwise the panel
            // scrolls to the bottom after 300 ms.
            case R.id.keyword_et:
                searchEdit.setCursorVisible(true);
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    deleteKeywordBtn.setVisibility(View.VISIBLE);
                } else {
                    handler.sendEmptyMessageDelayed(1, 300);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the root hides the keyboard; returning false leaves the event unconsumed.
        KeyboardUtils.hideSoftInput(this, searchEdit);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending scroll message so the scroll does not run after destroy.
        handler.removeMessages(1);
        searchTitleBar.detachTextWatcher();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this, searchEdit);
    }

    /**
     * Shows the keyboard for the search edit; initData posts it on the main handler with a 500 ms
     * delay.
     */
    private class OpenKeyRunnable implements Runnable {
        private Activity activity;

        public OpenKeyRunnable(Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            KeyboardUtils.showSoftInput(activity, searchEdit);
        }
    }

    /**
     * Page 1 starts a new search; higher pages come from load-more. Example: with totalPages 3 and
     * currentPage 3, load-more asks for page 4, which only calls showContent and sends no request.
     * The keyboard is hidden as soon as the request is sent, before any answer arrives.
     */
    private void search(String keyword, int page) {

        if (TextUtils.isEmpty(keyword)) {
            searchEdit.setText("");
            ToastHelper.showError("搜索内容不能为空");
            return;
        } else {
            // Page 1 stops the footer's loading state; a later page within range starts it while
            // the request runs.
            if (page == 1) {
                contentList.finishLoading();
            } else if (page > totalPages) {
                contentList.showContent();
                return;
            } else {
                contentList.startLoading();
            }
        }
        // The blocking loading dialog is shown only for a first page; later pages rely on the
        // footer.
        if (page <= 1) {
            showLoadingWithMessage("搜索中...");
        }

        // Stored before the request so load-more continues with this keyword even if the edit text
        // changes.
        currentKeyword = keyword;
        SearchRequest req = new SearchRequest(keyword, page);
        requestWithPolicy(new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        dismissLoading();
                        final SearchRsp rsp = result.getData(SearchRequest.class);
                        if (result.code >= 0 && rsp != null) {
                            if (rsp.list != null && rsp.list.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                // The second argument is true only for the first page, telling the
                                // adapter whether this result starts a new search.
                                adapter.setItems(rsp.list, page <= 1);
                                totalPages = rsp.totalPageCount;
                                contentList.setVisibility(View.VISIBLE);
                                deleteKeywordBtn.setVisibility(View.GONE);
                                if (page == 1) {
                                    contentList.setSelection(0);
                                }
                            } else {
                                // A null list shows the server message, while an empty list is
                                // just an empty result. In both cases the empty text names the
                                // keyword and the delete button returns.
                                if (rsp.list == null) {
                                    ToastHelper.showError(result.message);
                                }
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("没有搜索到 " + keyword + " 哦！");
                                contentList.setVisibility(View.GONE);
                                deleteKeywordBtn.setVisibility(View.VISIBLE);
                            }
                            // Any valid answer, with items or without, hides the whole keyword
                            // panel.
                            recentLayout.setVisibility(View.GONE);
                            deleteRecentButton.setVisibility(View.GONE);
                            recentTextView.setVisibility(View.GONE);
                            recentKeywordsLayout.setVisibility(View.GONE);
                            hotTextView.setVisibility(View.GONE);
                            hotKeywordsLayout.setVisibility(View.GONE);
                            hotMaterialView.setVisibility(View.GONE);
                        }

                        // currentPage moves forward only on a successful network answer, so
                        // load-more requests the page after the last one fetched.
                        if (result.dataFrom == DataFrom.Net) {
                            if (result.code >= 0 && rsp != null) {
                                currentPage = page;
                            }
                            dismissLoading();
                            contentList.finishLoading();
                            // A null response is reported with the no-network message as well.
                            if (result.code == ErrorCode.ERR_NO_NETWORK || rsp == null) {
                                ToastHelper.showError(R.string.net_null);
                            }
                        }
                        searchEdit.setCursorVisible(false);
                        // The keyword is saved to history whatever the result, failures included.
                        KeywordHistory.addKeyword(keyword, "material_");
                    }
                }, CachePolicy.ONLY_NET,
                req);

        KeyboardUtils.hideSoftInput(this, searchEdit);
    }

    /**
     * 清空历史记录的对话框
     */
    private void showClearHistoryDialog() {
        final AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setMessage("是否清空所有的最近搜索记录?").setCancelText("取消").setOkText("确定").setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which == 1 is handled as the confirm choice: the chips, the in-memory list and
                // the stored history are all cleared. The dialog is dismissed for any choice.
                if (which == 1) {
                    recentLayout.setVisibility(View.GONE);
                    recentKeywordsLayout.removeAllViews();
                    recentKeywords.clear();
                    KeywordHistory.clearKeywords("material_");
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void bindListeners() {
        rootLayout.setOnTouchListener(this);
        searchBtn.setOnClickListener(this);
        hotMaterialView.setOnClickListener(this);
        deleteRecentButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchTitleBar.setSearchEditChangeListener(this);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires on key release of search or enter. Returning false lets the edit handle
                // the key as well.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    search(searchEdit.getText().toString().trim(), 1);
                    MobclickAgent.onEvent(SearchActivity.this, "materialsearchbtnclick");
                }
                return false;
            }
        });
        contentList.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing has been searched yet, so there is no next page to load.
                if (TextUtils.isEmpty(currentKeyword)) {
                    return;
                }

                search(currentKeyword, currentPage + 1);
            }
        });
    }

    @Override
    public void initData() {
        // In hot search mode, a word equal to the default hint is treated like a plain entry:
        // panel, hot words, an empty edit and a delayed keyboard. Any other word is put in the
        // edit and searched at once.
        if (hotSearchMode) {
            if ("搜索你想要的模板".equals(hotSearchWord)) {
                shouldReturnToMain();
                bindTitleBar();
                searchEdit.setText("");
                searchEdit.setSelection(0);
                ThreadUtils.getMainHandler().postDelayed(new OpenKeyRunnable(this), 500);
            } else {
                searchEdit.setText(hotSearchWord);
                searchEdit.setSelection(hotSearchWord.length());
                search(hotSearchWord, 1);
            }
        } else {
            // Otherwise the word only becomes the hint, which the search button searches when the
            // edit is left blank.
            searchEdit.setHint(hotSearchWord);
            searchEdit.setSelection(0);
            ThreadUtils.getMainHandler().postDelayed(new OpenKeyRunnable(this), 500);
        }
    }

    /**
     * Puts both extras that initView reads, then logs the click through MobclickAgent and reports
     * a first-click statistic through StatRecorder.
     */
    public static void start(Context context, String hotSearchWord, boolean hotSearchMode) {
        final Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("ext_hot_search_scroll_word", hotSearchWord);
        intent.putExtra("ext_do_hot_search", hotSearchMode);
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "searchviewclick");

        StatRecorder.reportUa(new ReportFirstClickRequest(6));
    }
}
