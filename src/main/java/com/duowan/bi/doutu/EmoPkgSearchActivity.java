/*
 * Runs a search screen for emoticon images and emoticon packages. Before a search it shows recent
 * keywords from KeywordHistory and hot keywords fetched from the server, each as a tappable tag. A
 * search can start from the keyboard, the title bar button, a tag, or a keyword passed in the
 * launching intent. It goes through searchKeyword, which fires an image search and a package
 * search in parallel; each callback records its outcome in searchState or dataState and calls
 * refreshSearchViews, which redraws the screen only when both have arrived. Tapping an image opens
 * a lazily built popup that shares the adapter's items and can request later pages, and the header
 * can open a fragment listing all packages, which the back action closes before leaving the page.
 */
package com.duowan.bi.doutu;

import android.app.Activity;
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
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.entity.DouTuHotSearchWordRsp;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.ebevent.FinishPageEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuSearchRequest;
import com.duowan.bi.proto.EmoticonSearchRequest;
import com.duowan.bi.proto.HotSearchWordRequest2;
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
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmoPkgSearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, DouTuSearchImgLayout.OnViewClickListener, SearchEditTitleBarLayout.TextChangeListener, EmoSearchListHeaderView.OnHeaderActionListener {

    private View deleteKeywordBtn;
    private RelativeLayout rootLayout;
    private TextView emptyText;
    private TextView titleText;
    private LinearLayout emptyLayout;
    private BiBaseListView resultListView;
    private EmoSearchListHeaderView headerView;
    private DoutuPopupWindow emoPopup;
    private SearchImgAdapter adapter;
    private TextView recentTextView;
    private ImageView deleteRecentBtn;
    private TextView hotTextView;
    private RelativeLayout recentTextLayout;
    private SearchEditTitleBarLayout titleBar;
    /**
     * True while the all-packages fragment is shown; onBackClick reads it to decide whether back
     * closes that fragment or the page.
     */
    private boolean showingResult = false;
    /**
     * Set by initView when the intent carries a non-empty default keyword; initData then either
     * searches for it at once or treats it as the plain hint.
     */
    private boolean hasDefaultKeyword = false;
    /**
     * Counts finished requests of the current search; refreshSearchViews redraws only when it
     * reaches 2 (one image callback plus one package callback), then resets it to 0.
     */
    private int loadCount = 0;
    /**
     * Next image page to request; reset to 1 by a new search and increased only when a page
     * returns items, so the load-more listeners ask for page 2, 3 and so on.
     */
    private int pageIndex = 1;
    /**
     * Last image page reported by the server; it starts at 2 so page 2 can be asked for before any
     * response, and searchKeyword stops paging once the requested page exceeds it.
     */
    private int totalImgPages = 2;
    /**
     * Page count from the latest non-empty package response, handed to SearchedAllEmoPkgFragment.
     */
    private int totalPkgPages = 2;
    /**
     * Last searched keyword, initially the intent extra; the load-more listeners reuse it and do
     * nothing while it is empty.
     */
    private String keyword = null;
    private String defaultHint = "";
    private AutoNextLineLinearLayout recentKeywordsLayout = null;
    private AutoNextLineLinearLayout hotKeywordsLayout = null;
    private View searchEditLayout;
    /**
     * Prefix under which KeywordHistory stores, reads and clears this page's recent keywords.
     */
    private static final String KEYWORD_KEY_PRE = "doutu_";
    private ArrayList<String> recentKeywords = new ArrayList<>();
    private ArrayList<String> hotKeywords = new ArrayList<>();
    private SearchedAllEmoPkgFragment allEmoPkgFragment;
    private EditText searchEdit;
    private ImageView searchBtn;
    /**
     * Outcome of the latest image search: 1 found items, 2 nothing found or a server error, 3 no
     * network; the value 2 also stops load-more requests.
     */
    private int searchState;
    /**
     * Outcome of the latest package search: 4 found packages, 5 nothing found, 6 request failed.
     */
    private int dataState;

    /**
     * Despite its name, loads the hot search keywords with the CACHE_NET policy and rebuilds the
     * hot tags from any successful result. A failed result hides the hot section only when it came
     * from the network and no keywords are held, so tags drawn from an earlier result stay; a
     * network result reporting no connection also shows a toast.
     */
    private void initStatusBar() {
        HotSearchWordRequest2 request = new HotSearchWordRequest2();
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The callback can arrive after the page is gone, in which case touching views is
                // skipped.
                if (isDestroyed()) {
                    return;
                }
                DouTuHotSearchWordRsp data = result.getData(HotSearchWordRequest2.class);
                if (result.code >= 0 && data != null) {
                    hotKeywords.clear();
                    hotKeywords.addAll(data.data);
                    showHotKeywords();
                } else if (result.dataFrom == DataFrom.Net) {
                    if (result.code < 0 || data == null) {
                        if (hotKeywords == null || hotKeywords.size() <= 0) {
                            hotTextView.setVisibility(View.GONE);
                            hotKeywordsLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if (result.dataFrom == DataFrom.Net && result.code == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                }
            }
        }, CachePolicy.CACHE_NET, request);
    }

    /**
     * Rebuilds the hot tag row from hotKeywords; an empty list leaves whatever is shown untouched.
     */
    private void showHotKeywords() {
        if (hotKeywords == null || hotKeywords.size() <= 0) {
            return;
        }

        // Old tags are removed first so repeated results do not stack duplicate tags.
        hotKeywordsLayout.removeAllViews();
        hotTextView.setVisibility(View.VISIBLE);
        hotKeywordsLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < hotKeywords.size(); i++) {
            TextView tag = new TextView(this);
            final String hotKeyword = hotKeywords.get(i);
            tag.setText(hotKeyword);
            tag.setTextColor(0xff262626);
            tag.setTextSize(14);
            tag.setBackgroundResource(R.drawable.search_keywords_bg);
            // 10 dp side padding and 5 dp top and bottom padding, converted to pixels for the
            // current screen density.
            tag.setPadding(DensityUtils.dip2px(this, 10d), DensityUtils.dip2px(this, 5d), DensityUtils.dip2px(this, 10d), DensityUtils.dip2px(this, 5d));
            tag.setGravity(Gravity.CENTER);
            hotKeywordsLayout.addView(tag, i);
            // A tag click fills the edit with its word, puts the cursor after it and starts a
            // fresh search from page 1.
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText(hotKeyword);
                    searchEdit.setSelection(hotKeyword.length());
                    searchKeyword(hotKeyword, 1);
                }
            });
        }
    }


    /**
     * Asks for confirmation before wiping recent keywords. The listener treats which == 1 as the
     * confirm button, clearing the tag views, the in-memory list and the stored history; any
     * button closes the dialog.
     */
    private void showClearHistoryDialog() {
        final AlertDialogWrapper dlg = new AlertDialogWrapper(this);
        dlg.setMessage("是否清空所有的最近搜索记录?")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            recentTextLayout.setVisibility(View.GONE);
                            recentKeywordsLayout.removeAllViews();
                            recentKeywords.clear();
                            KeywordHistory.clearKeywords(KEYWORD_KEY_PRE);
                        }
                        dlg.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the all-packages list for the current keyword, passing the known package page count,
     * and switches the title bar to result mode before adding the fragment.
     */
    @Override
    public void onShowAllEmoPkg() {
        allEmoPkgFragment = SearchedAllEmoPkgFragment.newInstance(keyword, totalPkgPages);
        setSearchMode(true);
        addFragment(allEmoPkgFragment);
    }

    @Override
    public void onShowAllMaterial() {

    }

    /**
     * Back first closes the all-packages fragment if shown, then a visible image popup, and only
     * then leaves the page. super.onBackPressed is called directly because this class's own
     * onBackPressed routes back here, so calling that would loop.
     */
    @Override
    public void onBackClick() {
        if (showingResult) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            getSupportFragmentManager().beginTransaction().remove(allEmoPkgFragment).commitAllowingStateLoss();
            setSearchMode(false);
        } else {
            if (emoPopup != null && emoPopup.isShowing()) {
                emoPopup.dismissWithAnimation();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A default keyword equal to the hint literal set in initView is not searched; instead the
     * page shows history and hot keywords, work initView skipped because a default keyword
     * existed. Any other default keyword is put in the edit and searched at once. In the
     * non-search cases the soft keyboard is shown after a 500 ms delay.
     */
    @Override
    public void initData() {
        if (hasDefaultKeyword) {
            if ("搜索表情".equals(defaultHint)) {
                bindTitleBar();
                initStatusBar();
                searchEdit.setText("");
                searchEdit.setSelection(0);
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftInput(EmoPkgSearchActivity.this, searchEdit);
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
                    KeyboardUtils.showSoftInput(EmoPkgSearchActivity.this, searchEdit);
                }
            }, 500);
        }
    }

    /**
     * Wires the header, adapter, root touch, title bar and edit to this activity; the key listener
     * and the list's load-more listener are built inline.
     */
    @Override
    public void bindListeners() {
        headerView.setOnEmoSearchListHeaderViewClickListener(this);
        adapter.setClickListener(this);
        rootLayout.setOnTouchListener(this);
        searchBtn.setOnClickListener(this);
        titleBar.setSearchEditChangeListener(this);
        deleteRecentBtn.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of search or enter starts a search, so one press sends one
                // request; returning false leaves the event to the edit's normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchKeyword(searchEdit.getText().toString().trim(), 1);
                    MobclickAgent.onEvent(EmoPkgSearchActivity.this, "materialsearchbtnclick");
                }
                return false;
            }
        });
        resultListView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging needs an earlier keyword; with none there is nothing to continue.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }

                // searchState 2 means the last image search found nothing or failed on the server,
                // so no further page is asked for; after a network failure (3) scrolling retries
                // the same page.
                if (searchState != 2) {
                    searchKeyword(keyword, pageIndex);
                }
            }
        });
    }

    @Override
    public int getPageId() {
        return 1;
    }

    /**
     * Builds the list with a header view for package results and a footer that displays loading
     * state, then takes the search widgets from the title bar. The intent's default_keyword
     * decides the start: with one, initData handles it; without one, the recent and hot keyword
     * sections are filled here.
     */
    @Override
    public boolean initView() {
        // Paired with the unregister in onDestroy; the two @Subscribe handlers receive events only
        // while registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.emoticon_search_activity);
        rootLayout = findViewById(R.id.rl_root_layout);
        emptyText = findViewById(R.id.empty_tv);
        emptyLayout = findViewById(R.id.empty_rl);
        resultListView = findViewById(R.id.blv_emo);

        headerView = new EmoSearchListHeaderView(this);
        AbsListView.LayoutParams headerViewParams = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerViewParams);
        resultListView.addHeaderView(headerView);
        adapter = new SearchImgAdapter(this);

        BiListViewFooter messageFooter = new BiListViewFooter(this);
        resultListView.addFooterView(messageFooter);
        resultListView.setDataLoadDisplayer(messageFooter);
        resultListView.setAdapter(adapter);
        // The cast holds because getTitleBarLayoutId supplies the search title bar layout.
        titleBar = (SearchEditTitleBarLayout) getTitleBarView();
        titleBar.setBackViewVisibility(View.VISIBLE);
        titleBar.setRightTextViewVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText("搜索");
        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.setSearchHint("搜索表情");
        searchEdit = titleBar.getSearchEdit();
        searchBtn = titleBar.getSearchBtn();
        titleText = titleBar.getTitleView();
        searchEditLayout = titleBar.getSearchEditLayout();
        deleteKeywordBtn = titleBar.getDeleteKeywordBtn();
        recentTextLayout = findViewById(R.id.rl_recent_text_layout);
        recentTextView = findViewById(R.id.tv_recent_text);
        deleteRecentBtn = findViewById(R.id.iv_delete_recent_keywords);
        hotTextView = findViewById(R.id.tv_hot_text);
        recentKeywordsLayout = findViewById(R.id.ll_recent_keywords_layout);
        hotKeywordsLayout = findViewById(R.id.ll_hot_keywords_layout);
        keyword = getIntent().getStringExtra("default_keyword");
        if (!TextUtils.isEmpty(keyword)) {
            hasDefaultKeyword = true;
            defaultHint = keyword;
        }
        if (!hasDefaultKeyword) {
            bindTitleBar();
            initStatusBar();
        }
        return true;
    }

    /**
     * Hides the soft keyboard for the search edit's window; called on pause, on touches of the
     * root layout and 500 ms after each search.
     */
    public void shouldReturnToMain() {
        if (searchEdit != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Switches to the pre-search view: hides results and the empty message, reloads recent
     * keywords from storage and rebuilds their tags, each starting a page-1 search when tapped.
     * With no stored keywords the label and the clear button are hidden.
     */
    public void bindTitleBar() {
        emptyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);


        // Replaces the in-memory list with the stored one, so the clear dialog and later rebuilds
        // work on the current history.
        recentKeywords = KeywordHistory.getKeywords(KEYWORD_KEY_PRE);
        if (recentKeywords != null && recentKeywords.size() > 0) {
            recentTextLayout.setVisibility(View.VISIBLE);
            recentTextView.setVisibility(View.VISIBLE);
            deleteRecentBtn.setVisibility(View.VISIBLE);
            recentKeywordsLayout.removeAllViews();
            recentKeywordsLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < recentKeywords.size(); i++) {
                TextView tag = new TextView(this);
                final String recentKeyword = recentKeywords.get(i);
                tag.setText(recentKeyword);
                tag.setTextColor(0xff262626);
                tag.setTextSize(14);
                tag.setBackgroundResource(R.drawable.search_keywords_bg);
                tag.setPadding(DensityUtils.dip2px(this, 10d), DensityUtils.dip2px(this, 5d), DensityUtils.dip2px(this, 10d), DensityUtils.dip2px(this, 5d));
                tag.setGravity(Gravity.CENTER);
                recentKeywordsLayout.addView(tag, i);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(recentKeyword);
                        searchEdit.setSelection(recentKeyword.length());
                        searchKeyword(recentKeyword, 1);
                    }
                });
            }
        } else {
            deleteRecentBtn.setVisibility(View.GONE);
            recentTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: result of a QQ share
        if (resultCode == Activity.RESULT_OK && requestCode == 10103) {
            // Only successful results for that request code reach the share SDK, which then
            // reports to qqShareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * The title bar's right text and the search icon share one path. Typed text is searched as is;
     * with an empty edit, a hint equal to the default literal calls searchKeyword(null, 1), which
     * clears the edit and shows the empty-input error, while any other hint is copied into the
     * edit and searched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bi_titlebar_right_tv:
            case R.id.search_iv:
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    if (searchEdit.getHint().toString().equals("搜索表情")) {
                        searchKeyword(null, 1);
                    } else {
                        String searchHint = searchEdit.getHint().toString();
                        searchEdit.setText(searchHint);
                        searchEdit.setSelection(searchHint.length());
                        searchKeyword(searchHint, 1);
                    }
                } else {
                    searchKeyword(searchEdit.getText().toString().trim(), 1);
                }
                EventReporter.reportEvent(this, "EmojiPackageSearchBtnClick");
                break;
            case R.id.iv_delete_recent_keywords:
                showClearHistoryDialog();
                break;
            // Tapping the edit shows the cursor, which is hidden after each search, and shows the
            // clear button when there is text.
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
            default:
                break;
        }
    }

    /**
     * Undoes the registrations made in initView and bindListeners, and frees the popup if one was
     * ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleBar.detachTextWatcher();
        if (emoPopup != null) {
            emoPopup.release();
        }
    }

    /**
     * A StateEvent with state 0 triggers the same shareEmoPkg(7) call as a completed QQ share.
     */
    @Subscribe
    public void onEventMainThread(StateEvent event) {
        if (event == null)
            return;

        if (event.state == 0) {
            shareEmoPkg(7);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldReturnToMain();
    }

    /**
     * Passes permission results on to the popup when it has been created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (emoPopup != null) {
            emoPopup.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any touch on the root layout hides the keyboard; returning false lets the touch continue to
     * normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        shouldReturnToMain();
        return false;
    }

    /**
     * Receives the outcome of a QQ share through onActivityResult; only completion runs
     * shareEmoPkg.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object response) {
            ToastHelper.showSuccess("qq分享完成");
            shareEmoPkg(7);
        }

        @Override
        public void onError(UiError e) {
            ToastHelper.showError("qq分享错误");
        }
    };

    /**
     * When the popup has a current image, first sends a statistics report with its listid, then
     * asks AppTaskHelper for the task result of the given type. On return, unless the page is
     * destroyed, it plays the level-up animation or toasts the returned message; a null result
     * shows nothing.
     */
    private void shareEmoPkg(int which) {
        if (emoPopup != null && emoPopup.getCurrentImage() != null) {
            DouTuStatistics.sendReport(1, emoPopup.getCurrentImage().listid, 1);
        }
        AppTaskHelper.fetchLevelTask(which, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 shareResult) {
                if (isDestroyed()) {
                    return null;
                }
                if (shareResult != null) {
                    if (shareResult.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(EmoPkgSearchActivity.this);
                    } else {
                        ToastHelper.showSuccess(shareResult.message);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Requests package results for the keyword, always page 1, network only, tagged with the user
     * id. Outcomes map to dataState 4 (packages found, header filled, page count kept), 5 (null
     * body or empty list, header cleared) or 6 (error code, header left as is). Each outcome
     * counts toward the pair that refreshSearchViews waits for.
     */
    private void requestEmoPkgSearch(final String searchKey) {
        EmoticonSearchRequest request = new EmoticonSearchRequest(UserModel.getUid(), searchKey, 1);
        requestWithPolicy(new ResultCallback() {

            @Override
            public void onResult(final NetResult netResult) {
                final GetEmoticonDataRsp rsp = netResult.getData(EmoticonSearchRequest.class);
                if (netResult.code >= 0) {
                    if (rsp == null) {
                        // dataState must be set before refreshSearchViews, since this call may
                        // complete the pair and redraw at once.
                        dataState = 5;
                        refreshSearchViews(searchKey);
                        headerView.setEmoPkgData(null);
                    } else {
                        // A response with an empty or null list is handled like a null response.
                        if (rsp.list != null && rsp.list.size() > 0) {
                            dataState = 4;
                            refreshSearchViews(searchKey);
                            totalPkgPages = rsp.totalPageCount;
                            headerView.setEmoPkgData(rsp.list);
                        } else {
                            dataState = 5;
                            refreshSearchViews(searchKey);
                            headerView.setEmoPkgData(null);
                        }
                    }
                } else {
                    dataState = 6;
                    refreshSearchViews(searchKey);
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    /**
     * Joins the two parallel requests: the first callback only bumps loadCount, and the second
     * redraws from both outcomes and resets the counter. Example: images found (1) with no
     * packages (5) shows the list with the package title; images empty (2) with packages empty (5)
     * shows the empty layout naming the keyword; no network for images (3), or a failed package
     * search (6) while images were found, hides the list and toasts a network error. In every case
     * the recent and hot keyword sections are hidden.
     */
    private void refreshSearchViews(String searchKey) {
        loadCount++;
        if (loadCount == 2) {
            // The header's material section is cleared on every completed pair.
            headerView.setMaterialData(null);
            // The loading dialog from a page-1 search is dismissed only once both results are in.
            dismissLoading();
            loadCount = 0;
            emptyLayout.setVisibility(View.GONE);
            if (searchState == 1 && (dataState == 4 || dataState == 5)) {
                headerView.setEmoTitleLayoutVisibility(View.VISIBLE);
                resultListView.setVisibility(View.VISIBLE);
                deleteKeywordBtn.setVisibility(View.GONE);
            } else if (searchState == 2) {
                if (dataState == 4) {
                    headerView.setEmoTitleLayoutVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    deleteKeywordBtn.setVisibility(View.GONE);
                } else if (dataState == 5) {
                    headerView.setEmoTitleLayoutVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("没有搜索到 " + searchKey + " 哦！");
                    deleteKeywordBtn.setVisibility(View.VISIBLE);
                }
            } else if (searchState == 3 || dataState == 6) {
                resultListView.setVisibility(View.GONE);
                deleteKeywordBtn.setVisibility(View.VISIBLE);
                headerView.setEmoPkgData(null);
                headerView.setEmoTitleLayoutVisibility(View.GONE);
                ToastHelper.showNetworkError(R.string.net_null);
            }
            recentTextLayout.setVisibility(View.GONE);
            deleteRecentBtn.setVisibility(View.GONE);
            recentTextView.setVisibility(View.GONE);
            recentKeywordsLayout.setVisibility(View.GONE);
            hotTextView.setVisibility(View.GONE);
            hotKeywordsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts or continues a search. Page 1 resets paging and shows the loading dialog, and a later
     * page beyond totalImgPages ends paging without sending requests. Otherwise both requests go
     * out and the keyboard is hidden 500 ms later. Example: page 1 returns totalPageCount 3, so
     * pageIndex becomes 2; two scrolls then request pages 2 and 3, and a call for page 4 only
     * calls showContent.
     */
    private void searchKeyword(String searchKey, int pageIndex) {
        if (TextUtils.isEmpty(searchKey)) {
            searchEdit.setText("");
            ToastHelper.showError("搜索内容不能为空");
            return;
        }

        if (pageIndex == 1) {
            // The parameter shadows the field, so the field is written through
            // EmoPkgSearchActivity.this.
            EmoPkgSearchActivity.this.pageIndex = 1;
            showLoadingWithMessage("搜索中...");
            resultListView.finishLoading();
        } else {
            if (pageIndex > totalImgPages) {
                resultListView.showContent();
                return;
            } else {
                resultListView.startLoading();
            }
        }

        keyword = searchKey;

        // Sent for every page, so the package callback keeps the loadCount pair complete during
        // paging as well.
        requestEmoPkgSearch(searchKey);

        DouTuSearchRequest request = new DouTuSearchRequest(searchKey, pageIndex);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                // Inside the callback pageIndex is the requested page captured from the parameter,
                // while the field advances only when items arrive.
                DouTuHotImgListRsp rsp = netResult.getData(DouTuSearchRequest.class);
                if (netResult.code >= ErrorCode.CODE_OK) {
                    if (rsp == null) {
                        searchState = 2;
                    } else {
                        if (rsp.list != null && rsp.list.size() > 0) {
                            searchState = 1;
                            // The second argument replaces the items on page 1 and appends them on
                            // later pages.
                            adapter.setItems(rsp.list, pageIndex == 1);
                            totalImgPages = rsp.totalPageCount;
                            if (pageIndex == 1) {
                                resultListView.setSelection(0);
                            }
                            EmoPkgSearchActivity.this.pageIndex++;

                            // An open popup receives the grown list so it can move on to the new
                            // images.
                            if (emoPopup != null && emoPopup.isShowing()) {
                                emoPopup.setData(adapter.getItems(), true);
                            }
                        } else if (pageIndex == 1) {
                            searchState = 2;
                        }
                    }
                } else {
                    if (netResult.code == ErrorCode.ERR_NO_NETWORK) {
                        EmoPkgSearchActivity.this.searchState = 3;
                    } else {
                        searchState = 2;
                    }
                }
                // A first page with no results must not keep showing the previous keyword's
                // images.
                if (pageIndex == 1 && searchState == 2) {
                    adapter.clear();
                }
                refreshSearchViews(searchKey);
                // Page-1 loading uses the dialog, which refreshSearchViews dismisses; later pages
                // use the list footer, which is finished here.
                if (pageIndex > 1) {
                    resultListView.finishLoading();
                }
                if (emoPopup != null) {
                    emoPopup.resetLoading();
                }
                // After hiding the cursor, the keyword is saved to recent history for every
                // answered search, failed ones included.
                searchEdit.setCursorVisible(false);

                //搜索关键字入库
                KeywordHistory.addKeyword(searchKey, KEYWORD_KEY_PRE);
            }
        }, CachePolicy.ONLY_NET, request);

        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldReturnToMain();
            }
        }, 500);
    }

    /**
     * Switches the title bar between the search edit (false) and a fixed title with a cross back
     * icon (true), and records the mode for onBackClick.
     */
    private void setSearchMode(boolean showingResult) {
        this.showingResult = showingResult;

        if (showingResult) {
            setLeftIcon(R.drawable.return_cross_ic);
            searchEditLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleBar.setBarRightLayout(View.VISIBLE);
            titleText.setText("表情包");
        } else {
            setLeftIcon(R.drawable.return_ic);
            searchEditLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            titleBar.setBarRightLayout(View.GONE);
            titleText.setText("");
        }
    }

    /**
     * initView casts the title bar view to SearchEditTitleBarLayout, so this layout must inflate
     * that type.
     */
    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    /**
     * Closes this page whenever any FinishPageEvent arrives.
     */
    @Subscribe
    public void onEventMainThread(FinishPageEvent event) {
        if (event == null) {
            return;
        }
        finish();
    }

    @Override
    public void onTextChanged3(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onBeforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Once the edit becomes blank, the pre-search view is rebuilt and the hot keywords are fetched
     * again; every change also restores the hint literal and shows the cursor.
     */
    @Override
    public void onAfterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            bindTitleBar();
            initStatusBar();
        }
        searchEdit.setHint("搜索表情");
        searchEdit.setCursorVisible(true);
    }

    /**
     * Launches the page; a null or empty keyword opens it without a search, as initView decides.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, EmoPkgSearchActivity.class);
        intent.putExtra("default_keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * Builds the popup on first use with its dismiss, file and load-more listeners. Then, on every
     * click, it shows the popup at the bottom, opened on the clicked position within the adapter's
     * current items. A null image is ignored.
     */
    @Override
    public void onImgClick(DouTuSearchImgLayout view, DouTuHotImg img, int position) {
        if (img == null) {
            return;
        }
        if (emoPopup == null) {
            emoPopup = new DoutuPopupWindow(this, 2);
            emoPopup.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss(int lastPosition) {
                    // Maps the popup's last image index to a list position, treating rows as three
                    // images; the result is one more than the zero-based row, matching the header
                    // at list position 0. Index 0 gives 1, index 5 gives 2, index 6 gives 3.
                    int viewPosition = (int) Math.ceil((lastPosition + 1) / 3.0);
                    // Scrolls only when that row lies outside the visible range, from the first
                    // visible position to that plus the child count minus one.
                    if (resultListView.getFirstVisiblePosition() > viewPosition
                            || viewPosition > resultListView.getFirstVisiblePosition() + resultListView.getChildCount() - 1) {
                        resultListView.smoothScrollToPositionFromTop(viewPosition, 0);
                    }
                }
            });
            emoPopup.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {

                }
            });
            // Follows the same rules as the list's load-more listener, so the popup can page
            // through results too.
            emoPopup.setLoadMoreListener(new DoutuPopupWindow.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (TextUtils.isEmpty(keyword)) {
                        return;
                    }
                    if (searchState != 2) {
                        searchKeyword(keyword, pageIndex);
                    }
                }
            });
        }
        emoPopup.setFocusable(false);
        emoPopup.setDataAt(adapter.getItems(), position);
        emoPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds the fragment over the result area unless the activity is already destroyed;
     * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
     */
    private void addFragment(Fragment fragment) {
        if (isDestroyed()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.show_all_emoticon_fl, fragment).commitAllowingStateLoss();
    }
}
