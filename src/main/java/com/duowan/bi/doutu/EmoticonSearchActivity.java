/*
 * Runs the emoticon search screen: it shows recent keywords before a search, and for each search
 * it sends two network requests whose results fill one list with a header. searchKeyword sends a
 * package search (through searchEmoPkg) and a paged image search. Each callback records a state
 * code and calls updateSearchView, which redraws only after both have answered. Header actions add
 * full-result fragments and switch the title bar into search mode, which back press undoes.
 * Tapping an image opens a reusable popup that shares the adapter's items and can request further
 * pages through the same searchKeyword path.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.view.DouTuSearchImgLayout;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.doutu.view.EmoSearchListHeaderView;
import com.duowan.bi.ebevent.EmptyEventL;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuSearchRequest;
import com.duowan.bi.proto.EmoticonSearchRequest;
import com.duowan.bi.tool.HotMaterialActivity;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.KeywordHistory;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.AutoNextLineLinearLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.titlebar.SearchEditTitleBarLayout;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 表情搜索页面
 */

public class EmoticonSearchActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, DouTuSearchImgLayout.OnViewClickListener,
        SearchEditTitleBarLayout.TextChangeListener, EmoSearchListHeaderView.OnHeaderActionListener {
    /**
     * True while a full-result fragment is shown; onBackClick then removes that fragment instead
     * of leaving the screen.
     */
    private boolean inSearchMode = false;  // 是否搜索模式
    /**
     * Set only when the launch intent carries a non-empty keyword; initView and initData branch on
     * it.
     */
    private boolean hasDefaultKeyword = false;  // 是否设置默认的搜索关键词
    /**
     * Counts callbacks that have arrived since the last redraw. Each searchKeyword call sends
     * exactly two requests, so updateSearchView waits for the count to reach 2 and then resets it
     * to 0.
     */
    private int pendingRequestCount = 0;   // 已返回的请求数, 两个请求都返回后刷新界面
    private RelativeLayout rootLayout;
    private TextView emptyTextView;
    private LinearLayout emptyLayout;
    private BiBaseListView emoListView;
    private SearchImgAdapter searchAdapter;
    /**
     * Created lazily on the first image tap and reused afterwards; its listeners are attached only
     * at creation.
     */
    private DoutuPopupWindow imgPopupWindow;

    private SearchEditTitleBarLayout titleBarLayout;
    private EditText searchEdit;
    private ImageView searchBtn;
    private TextView barTitleView;
    private View searchEditLayout;
    private View deleteKeywordBtn;

    private RelativeLayout recentTextLayout;
    private TextView recentTextView;
    private ImageView deleteRecentBtn;
    private AutoNextLineLinearLayout recentKeywordsLayout;

    TextView hotTextView;
    AutoNextLineLinearLayout hotKeywordsLayout;
    private SearchedAllMaterialFragment materialFragment;
    private SearchedAllEmoPkgFragment emoPkgFragment;

    /** 素材搜索状态
     * 有结果：1、无结果：2、网络错误：3
     */
    private int searchState;
    /** 表情包搜索状态
     * 有结果：4、无结果：5、网络错误：6
     */
    private int resultState;
    /**
     * Next image page to request. It is reset to 1 by a page-1 search and incremented after each
     * page that returns items.
     */
    private int searchPage = 1;
    /**
     * Server-reported number of image pages. It is reset to 2 on each new search and overwritten
     * by totalPageCount. A load-more request for a page above it stops loading without sending a
     * request.
     */
    private int hotTotalPages = 2;

    /**
     * Package page count from the last non-empty package response; it is passed to the full
     * package fragment.
     */
    private int emoPkgTotalPages = 2;
    int materialPage = 2;

    /**
     * Keyword of the latest search. Both load-more paths and the full-result fragments use it, and
     * load-more does nothing while it is empty.
     */
    private String currentKeyword = null;
    /**
     * Holds the intent keyword when one was given, otherwise stays empty. initData puts it into
     * the edit text or the hint.
     */
    private String defaultHint = "";

    /**
     * Replaced with the stored history each time bindTitleBar runs.
     */
    private ArrayList<String> recentKeywords = new ArrayList<>();
    ArrayList<String> hotKeywords = new ArrayList<>();
    EmoSearchListHeaderView headerView;

    /**
     * Handed to the Tencent SDK in onActivityResult. A completed share reports share type 7, the
     * same type the StateEvent handler reports.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object response) {
            ToastHelper.showText("qq分享完成");
            reportShare(7);
        }

        @Override
        public void onError(UiError e) {
            ToastHelper.showError("qq分享错误");
        }
    };

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public boolean initView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.emoticon_search_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        emptyTextView = (TextView) findViewById(R.id.empty_tv);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_rl);
        emoListView = (BiBaseListView) findViewById(R.id.blv_emo);
        headerView = new EmoSearchListHeaderView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        emoListView.addHeaderView(headerView);

        searchAdapter = new SearchImgAdapter(this);
        BiListViewFooter footer = new BiListViewFooter(this);
        emoListView.addFooterView(footer);
        emoListView.setDataLoadDisplayer(footer);
        emoListView.setAdapter(searchAdapter);

        // The cast relies on getTitleBarLayoutId supplying the search-edit title bar layout.
        titleBarLayout = (SearchEditTitleBarLayout) getTitleBarView();
        searchEdit = titleBarLayout.getSearchEdit();
        searchBtn = titleBarLayout.getSearchBtn();
        barTitleView = titleBarLayout.getTitleView();
        searchEditLayout = titleBarLayout.getSearchEditLayout();
        deleteKeywordBtn = titleBarLayout.getDeleteKeywordBtn();

        // 设置搜索头部
        titleBarLayout.setBackViewVisibility(View.VISIBLE);
        titleBarLayout.setSearchHint("搜索素材/表情包/表情");
        titleBarLayout.setRightTextViewVisibility(View.VISIBLE);
        titleBarLayout.getRightTextView().setText("搜索");
        titleBarLayout.getRightTextView().setOnClickListener(this);

        recentTextLayout = (RelativeLayout) findViewById(R.id.rl_recent_text_layout);
        recentTextView = (TextView) findViewById(R.id.tv_recent_text);
        deleteRecentBtn = (ImageView) findViewById(R.id.iv_delete_recent_keywords);

        hotTextView = (TextView) findViewById(R.id.tv_hot_text);
        recentKeywordsLayout = (AutoNextLineLinearLayout) findViewById(R.id.ll_recent_keywords_layout);
        hotKeywordsLayout = (AutoNextLineLinearLayout) findViewById(R.id.ll_hot_keywords_layout);

        // The extra is written by start(); it may be null or empty, and both count as having no
        // default keyword.
        currentKeyword = getIntent().getStringExtra("default_keyword");
        if (!TextUtils.isEmpty(currentKeyword)) {
            hasDefaultKeyword = true;
            defaultHint = currentKeyword;
        }

        // With a default keyword, initData starts a search or shows history, so history is drawn
        // here only when there is none.
        if (!hasDefaultKeyword) {
            // 没有默认关键字时显示最近搜索记录
            bindTitleBar();
        }

        return true;
    }

    // 隐藏输入键盘
    public void shouldReturnToMain() {
        if (null != searchEdit) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * 显示搜索之前的最近搜索关键字
     */
    public void bindTitleBar() {
        /** 无数据时的默认状态 */
        {
            emptyLayout.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            emoListView.setVisibility(View.GONE);

            // The result is null-checked, so a null or empty history takes the else branch and
            // hides the label and the delete button.
            recentKeywords = KeywordHistory.getKeywords("doutu_");
            if (null != recentKeywords
                    && recentKeywords.size() > 0) {
                recentTextLayout.setVisibility(View.VISIBLE);
                recentTextView.setVisibility(View.VISIBLE);
                deleteRecentBtn.setVisibility(View.VISIBLE);
                // Old chips are removed first, because this method runs again every time the edit
                // text becomes blank.
                recentKeywordsLayout.removeAllViews();
                recentKeywordsLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < recentKeywords.size(); i++) {
                    TextView textView = new TextView(this);
                    final String keyword = recentKeywords.get(i);
                    textView.setText(keyword);
                    textView.setTextColor(0xff262626);
                    textView.setTextSize(14);
                    textView.setBackgroundResource(R.drawable.search_keywords_bg);
                    textView.setPadding(DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 5), DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 5));
                    textView.setGravity(Gravity.CENTER);
                    recentKeywordsLayout.addView(textView, i);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.setText(keyword);
                            searchEdit.setSelection(keyword.length());
                            searchKeyword(keyword, 1);
                        }
                    });
                }
            } else {
                deleteRecentBtn.setVisibility(View.GONE);
                recentTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置搜索热点关键字状态栏
     */
    final void initStatusBar() {
        if (null != hotKeywords
                && hotKeywords.size() > 0) {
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
                textView.setPadding(DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 5), DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 5));
                textView.setGravity(Gravity.CENTER);
                hotKeywordsLayout.addView(textView, i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                        searchKeyword(keyword, 1);
                    }
                });
            }
        }
    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged3(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAfterTextChanged(Editable s) {
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            bindTitleBar();
        }
        searchEdit.setHint("搜索素材/表情包/表情");
        searchEdit.setCursorVisible(true);
    }

    @Override
    public void bindListeners() {
        headerView.setOnEmoSearchListHeaderViewClickListener(this);

        searchAdapter.setClickListener(this);
        rootLayout.setOnTouchListener(this);
        searchBtn.setOnClickListener(this);
        titleBarLayout.setSearchEditChangeListener(this);
        deleteRecentBtn.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        // Only ACTION_UP of the search or enter key triggers a search, so one key press sends one
        // search rather than two. Returning false leaves the event unconsumed.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchKeyword(searchEdit.getText().toString().trim(), 1);
                    MobclickAgent.onEvent(EmoticonSearchActivity.this, "materialsearchbtnclick");
                }
                return false;
            }
        });
        // Load-more is skipped before any keyword is searched and while searchState is 2 (no
        // results). Otherwise it asks for searchPage, which searchKeyword rejects once it passes
        // hotTotalPages.
        emoListView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (TextUtils.isEmpty(currentKeyword)) {
                    return;
                }
                if (searchState != 2) {
                    searchKeyword(currentKeyword, searchPage);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onBackClick() {
        if (!inSearchMode) {
            if (null != imgPopupWindow && imgPopupWindow.isShowing()) {
                imgPopupWindow.dismissWithAnimation();
            } else {
                super.onBackPressed();
            }
        } else {
            if (null != emoPkgFragment && emoPkgFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(emoPkgFragment).commitAllowingStateLoss();
            } else if (null != materialFragment && materialFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(materialFragment).commitAllowingStateLoss();
            }
            setSearchMode(false, null);
        }
    }

    @Override
    public void initData() {
        if (hasDefaultKeyword) {
            if ("搜索素材/表情包/表情".equals(defaultHint)) {
                bindTitleBar();
                searchEdit.setText("");
                searchEdit.setSelection(0);
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(EmoticonSearchActivity.this, searchEdit);
                    }
                }, 500);

            } else {
                searchEdit.setText(defaultHint);
                searchEdit.setSelection(defaultHint.length());
                searchKeyword(defaultHint, 1);
            }
        } else {
            searchEdit.setHint(defaultHint);
            searchEdit.setSelection(0);
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(EmoticonSearchActivity.this, searchEdit);
                }
            }, 500);
        }

    }

    @Subscribe
    public void onEventMainThread(EmptyEventL event) {
        if (null != event) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv:
            case R.id.bi_titlebar_right_tv:
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    if ("搜索素材/表情包/表情".equals(searchEdit.getHint().toString())) {
                        searchKeyword(null, 1);
                    } else {
                        String s = searchEdit.getHint().toString();
                        searchEdit.setText(s);
                        searchEdit.setSelection(s.length());
                        searchKeyword(s, 1);
                    }
                } else {
                    searchKeyword(searchEdit.getText().toString().trim(), 1);
                }
                EventReporter.reportEvent(this, "EmojiPackageSearchBtnClick");
                break;
            case R.id.iv_delete_recent_keywords:
                // 清空最近搜索历史记录
                showClearHistoryDialog();
                break;
            // The cursor is hidden after each search result, so a tap on the field shows it again.
            // It also shows the delete button when text is present.
            case R.id.keyword_et:
                searchEdit.setCursorVisible(true);
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    deleteKeywordBtn.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_to_hot_material:
                MobclickAgent.onEvent(this, "hotmaterialrankbtnclick");
                startActivity(new Intent(this, HotMaterialActivity.class));
                break;
        }
    }

    /**
     * When which is 1, the confirm branch clears the chips, the in-memory list and the stored
     * "doutu_" history. The dialog is dismissed for either button.
     */
    private void showClearHistoryDialog() {
        final AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setMessage("是否清空所有的最近搜索记录?")
                .setCancelText("取消").setOkText("确定")
                .setListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 1) {
                            recentTextLayout.setVisibility(View.GONE);
                            recentKeywordsLayout.removeAllViews();
                            recentKeywords.clear();
                            KeywordHistory.clearKeywords("doutu_");
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        shouldReturnToMain();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldReturnToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleBarLayout.detachTextWatcher();
        if (imgPopupWindow != null) imgPopupWindow.release();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(final StateEvent event) {
        if (null != event && event.state == 0) {
            // 分享成功
            reportShare(7);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imgPopupWindow != null) {
            imgPopupWindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void start(Context context, String keyword) {
        Intent i = new Intent(context, EmoticonSearchActivity.class);
        i.putExtra("default_keyword", keyword);
        context.startActivity(i);
    }

    @Override
    public void onShowAllEmoPkg() {
        emoPkgFragment = SearchedAllEmoPkgFragment.newInstance(currentKeyword, emoPkgTotalPages);
        setSearchMode(true, "表情包搜索结果");
        showFragment(emoPkgFragment);
    }

    @Override
    public void onShowAllMaterial() {
        materialFragment = SearchedAllMaterialFragment.newInstance(currentKeyword, materialPage);
        setSearchMode(true, "素材搜索结果");
        showFragment(materialFragment);
    }

    /**
     * 点击搜索结果图片, 弹出图片浏览窗口
     */
    @Override
    public void onImgClick(DouTuSearchImgLayout layout, DouTuHotImg img, int index) {
        if(null == img){
            return;
        }
        if (imgPopupWindow == null) {
            imgPopupWindow = new DoutuPopupWindow(this, 2);
            imgPopupWindow.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss(int position) {
                    // Maps a popup image index to a list position: ceil((position+1)/3) equals
                    // floor(position/3)+1, the row of three images holding that index plus one for
                    // the header view. For example, position 4 gives ceil(5/3) = 2.
                    double i = position + 1;
                    int firstVisiblePosition = (int) Math.ceil(i / 3);

                    // Scrolls only when that position lies outside the visible range from
                    // getFirstVisiblePosition() to that value plus getChildCount()-1.
                    if (emoListView.getFirstVisiblePosition() > firstVisiblePosition ||
                            (firstVisiblePosition > (emoListView.getFirstVisiblePosition()
                                    + emoListView.getChildCount() - 1))) {
                        emoListView.smoothScrollToPositionFromTop(firstVisiblePosition, 0);
                    }
                }
            });
            imgPopupWindow.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {

                }
            });
            // Uses the same guards as the list's load-more, so paging from inside the popup
            // fetches the next image page through searchKeyword.
            imgPopupWindow.setLoadMoreListener(new DoutuPopupWindow.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (TextUtils.isEmpty(currentKeyword)) {
                        return;
                    }
                    if (searchState != 2) {
                        searchKeyword(currentKeyword, searchPage);
                    }
                }
            });
        }
        imgPopupWindow.setFocusable(false);

        /** 设置集合popUpWindow的数据 */
        imgPopupWindow.setDataAt(searchAdapter.getItems(), index);
        imgPopupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses add rather than replace, so onBackClick must remove the fragment explicitly. Nothing is
     * committed once the activity is destroyed.
     */
    private void showFragment(Fragment fragment) {
        if(!isDestroyed()){
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.show_all_emoticon_fl, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Switches between the search edit bar with a back arrow and a plain title with a cross icon.
     * Turning it off clears the title text.
     */
    private void setSearchMode(boolean on, String title) {
        inSearchMode = on;
        if (on) {
            setLeftIcon(R.drawable.return_cross_ic);
            searchEditLayout.setVisibility(View.GONE);
            barTitleView.setVisibility(View.VISIBLE);
            titleBarLayout.setBarRightLayout(View.VISIBLE);
            barTitleView.setText(title);
        } else {
            setLeftIcon(R.drawable.return_ic);
            searchEditLayout.setVisibility(View.VISIBLE);
            barTitleView.setVisibility(View.GONE);
            titleBarLayout.setBarRightLayout(View.GONE);
            barTitleView.setText("");
        }
    }

    /**
     * If the popup holds a current image, its listid is sent to the statistics report. The level
     * task is then fetched for the given share type. Its callback ignores results that arrive
     * after destroy and either plays the level-up animation or toasts the returned message.
     */
    private void reportShare(int shareType) {
        if (null != imgPopupWindow
                && null != imgPopupWindow.getCurrentImage()) {
            // 统计分享成功资源
            DouTuStatistics.sendReport(1, imgPopupWindow.getCurrentImage().listid, 1);
        }
        AppTaskHelper.fetchLevelTask(shareType, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 result) {
                if (!isDestroyed() && null != result) {
                    if (result.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(EmoticonSearchActivity.this);
                    } else {
                        ToastHelper.showText(result.message);
                    }
                }
                return null;
            }
        });

    }

    private void searchEmoPkg(final String keyword) {
        // Always requests package page 1, even when called for a later image page. This keeps one
        // package answer paired with each image answer.
        EmoticonSearchRequest request = new EmoticonSearchRequest(UserModel.getUid(), keyword, 1);

        requestWithPolicy(new ResultCallback() {

            @Override
            public void onResult(NetResult noly) {
                GetEmoticonDataRsp rsp = noly.getData(EmoticonSearchRequest.class);
                int status = noly.code;
                // Status codes at or above CODE_OK count as answered. A null response or an empty
                // list gives state 5 and clears the header's package data, and a non-empty list
                // gives state 4.
                if (ErrorCode.CODE_OK <= status) {
                    if (null == rsp) {
                        resultState = 5;
                        headerView.setEmoPkgData(null);
                    } else {
                        if (null != rsp.list
                                && rsp.list.size() > 0) {
                            resultState = 4;
                            emoPkgTotalPages = rsp.totalPageCount;
                            headerView.setEmoPkgData(rsp.list);
                        } else {
                            resultState = 5;
                            headerView.setEmoPkgData(null);
                        }
                    }
                } else {
                    // A no-network failure sets state 6 and leaves the header data to
                    // updateSearchView's error branch. Any other failure is treated as no results
                    // (5).
                    if (ErrorCode.ERR_NO_NETWORK == status) {
                        //   网络错误
                        resultState = 6;
                    } else {
                        resultState = 5;
                        headerView.setEmoPkgData(null);
                    }
                }
                updateSearchView(keyword);
            }

        }, CachePolicy.ONLY_NET,
                request);
    }

    /**
     * On the second callback, the view is chosen from both states: 1 with 4 or 5 shows the list
     * with its section title; 2 with 4 shows the list without it; 2 with 5 shows the empty
     * message; 3 or 6 clears the header and toasts a network error. For example, searchState 1
     * with resultState 6 fails the first test and lands in the error branch.
     */
    final void updateSearchView(final String keyword) {
        pendingRequestCount++;
        if (pendingRequestCount == 2) {
            dismissLoading();
            pendingRequestCount = 0;
            emptyLayout.setVisibility(View.GONE);
            if (searchState == 1 && (resultState == 5 || resultState == 4)) {
                // 素材有结果
                headerView.setEmoTitleLayoutVisibility(View.VISIBLE);

                emoListView.setVisibility(View.VISIBLE);
                deleteKeywordBtn.setVisibility(View.GONE);
            } else if (searchState == 2) {
                // 素材无结果
                if (resultState == 4) {
                    //   素材无结果， 表情包有结果
                    headerView.setEmoTitleLayoutVisibility(View.GONE);

                    emoListView.setVisibility(View.VISIBLE);
                    deleteKeywordBtn.setVisibility(View.GONE);
                } else if (resultState == 5) {
                    //   素材无结果， 表情包无结果， 显示空界面
                    headerView.setEmoTitleLayoutVisibility(View.GONE);

                    emoListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("没有搜索到 " + keyword + " 哦！");
                    deleteKeywordBtn.setVisibility(View.VISIBLE);
                }
            } else if (searchState == 3 || resultState == 6) {
                // 网络错误
                headerView.setMaterialData(null);
                headerView.setEmoPkgData(null);
                headerView.setEmoTitleLayoutVisibility(View.GONE);

                emoListView.setVisibility(View.GONE);
                deleteKeywordBtn.setVisibility(View.VISIBLE);

                ToastHelper.showText(R.string.net_null);
            }
            // Once both answers are in, the recent and hot keyword sections are always hidden.
            recentTextLayout.setVisibility(View.GONE);
            deleteRecentBtn.setVisibility(View.GONE);
            recentTextView.setVisibility(View.GONE);
            recentKeywordsLayout.setVisibility(View.GONE);
            hotTextView.setVisibility(View.GONE);
            hotKeywordsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or blank keyword clears the field and shows an error without sending anything. Page 1
     * resets paging and shows the loading dialog. A later page above hotTotalPages just stops the
     * footer: with totalPageCount 3, pages 2 and 3 load and a request for page 4 returns here.
     */
    private void searchKeyword(final String keyword, final int page) {
        if (TextUtils.isEmpty(keyword)) {
            searchEdit.setText("");
            ToastHelper.showError("搜索内容不能为空");
            return;
        }
        if (page == 1) {
            searchPage = 1;
            hotTotalPages = 2;
            showLoadingWithMessage("搜索中...");
            emoListView.finishLoading();
        } else {
            if (page > hotTotalPages) {
                emoListView.showContent();
                return;
            }
            emoListView.startLoading();
        }
        currentKeyword = keyword;
        searchEmoPkg(keyword);

        DouTuSearchRequest request = new DouTuSearchRequest(keyword, page);

        requestWithPolicy(new ResultCallback() {

            @Override
            public void onResult(NetResult noly) {
                DouTuHotImgListRsp rsp = noly.getData(DouTuSearchRequest.class);
                int status = noly.code;
                // A non-empty page sets state 1 and replaces the adapter items on page 1 or
                // appends them on later pages. It updates the page total, scrolls to the top on
                // page 1, advances searchPage, and refreshes a showing popup. An empty later page
                // leaves searchState unchanged.
                if (ErrorCode.CODE_OK <= status) {
                    if (null == rsp) {
                        searchState = 2;
                    } else {
                        if (null != rsp.list
                                && rsp.list.size() > 0) {
                            searchState = 1;
                            searchAdapter.setItems(rsp.list, page == 1);
                            hotTotalPages = rsp.totalPageCount;
                            if (page == 1) {
                                emoListView.setSelection(0);
                            }
                            searchPage++;
                            if (imgPopupWindow != null && imgPopupWindow.isShowing()) {
                                List<DouTuHotImg> items = searchAdapter.getItems();
                                imgPopupWindow.setData(items, true);
                            }
                        } else if (page == 1) {
                            searchState = 2;
                        }
                    }
                } else {
                    if (ErrorCode.ERR_NO_NETWORK == status) {
                        //   网络错误
                        searchState = 3;
                    } else {
                        searchState = 2;
                    }
                }
                // A page-1 search with no results clears the adapter, so images from the previous
                // keyword do not remain.
                if (page == 1 && searchState == 2) {
                    searchAdapter.clear();
                }
                updateSearchView(keyword);
                // Page-1 loading is closed by updateSearchView's dismissLoading; later pages also
                // stop the list footer's loading state.
                if (page > 1) {
                    emoListView.finishLoading();
                }
                if (imgPopupWindow != null) {
                    imgPopupWindow.resetLoading();
                }
                // Runs after every answer, including errors, so each searched keyword is saved to
                // the "doutu_" history whatever the result.
                searchEdit.setCursorVisible(false);
                KeywordHistory.addKeyword(keyword, "doutu_");
            }
        }, CachePolicy.ONLY_NET,
                request);

        // The keyboard is hidden 500 ms after the requests are sent, through the main handler.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldReturnToMain();
            }
        }, 500);

    }
}
