/*
 * Takes a keyword, searches hot pictures for it page by page, and lists the results for one-tap
 * picture making. Tapping the make button trims the keyword and passes it to
 * DoutuMakeUtil.checkPolitical with this activity as callback; onViolation shows the rejection and
 * onClear loads page 1. loadHotImages fetches a page, drops replies whose keyword no longer
 * matches the input, stores the page number and page count, and toggles the empty view, divider
 * and "one more" footer. The footer steps to the next page, and tapping a result opens a paging
 * popup that scrolls the list along with it.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuMakeImage;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.ebevent.FinishPageEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuHotImgListRequest;
import com.duowan.bi.utils.DoutuMakeUtil;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 一键配图
 */
public class DoutuOnekeyMakeActivity extends BaseActivity implements View.OnClickListener, DoutuMakeUtil.InputCallback {
    private ImageView makeButton; // 一键配图的按钮
    private BiBaseListView listView;
    private OnekeyMakeAdapter adapter;
    private View headerDivider; // 头部的分割线
    private View emptyView; // 没有数据时显示的
    private View oneMoreView; // 结果底部的“换一波”
    private EditText inputEditText; // 搜索输入框
    private DoutuPopupWindow popupWindow;

    /**
     * Page count from the last reply; it is 100 until a reply gives one, and shouldReturnToMain
     * resets it to 100 for a new search.
     */
    private int maxPage = 100;
    /**
     * Page shown now; only a reply that still matches the input sets it, so a failed request
     * leaves it unchanged.
     */
    private int currentPage = 1;

    /**
     * Starts a fresh search and is reached through onRightClick. It stops without storage
     * permission or without any network. Otherwise it disables the button for one second against
     * repeat taps, empties the list and resets paging, then loads page 1 of the untrimmed input
     * with the loading animation.
     */
    private void shouldReturnToMain() {
        MobclickAgent.onEvent(this, "DoutuOnekeyMakeClick");
        if (!PermissionUtils2.requestStoragePermission(this, 0)) return;
        NetUtils.NetType netType = NetUtils.getNetType();
        if (netType == NetUtils.NetType.NULL) {
            ToastHelper.showNetworkError(R.string.net_null);
            return;
        }
        makeButton.setEnabled(false);
        makeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    makeButton.setEnabled(true);
                }
            }
        }, 1000);
        adapter.clear();
        maxPage = 100;
        KeyboardUtils.hideKeyboard(this, makeButton);
        String keyWord = inputEditText.getText().toString();
        currentPage = 1;
        loadHotImages(keyWord, currentPage, true);
    }

    /**
     * Loading animation shown on the make button during a first-page load; null when none is
     * running.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * Swaps the button image for the loading animation, reusing the drawable from an earlier start
     * if one is still held.
     */
    private void bindTitleBar() {
        if (loadingAnimation == null) {
            makeButton.setImageResource(R.drawable.btn_onekey_make_anim);
            loadingAnimation = (AnimationDrawable) makeButton.getDrawable();
        } else {
            makeButton.setImageDrawable(loadingAnimation);
        }
        loadingAnimation.start();
        // Makes the frames loop until initStatusBar stops them.
        loadingAnimation.setOneShot(false);
    }

    /**
     * Stops and drops the loading animation if there is one, then restores the normal button
     * image.
     */
    private void initStatusBar() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        makeButton.setImageResource(R.drawable.btn_onekey_make_selector);
    }

    public void onRightClick() {
        shouldReturnToMain();
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new OnekeyMakeAdapter(this);
        listView.setAdapter(adapter);
        listView.setLoadMoreOffset(1);
        setTitleText("一键配图");
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        makeButton.setOnClickListener(this);
        oneMoreView.setOnClickListener(this);
        // The button starts disabled; the text watcher below enables it once the input is
        // non-empty.
        makeButton.setEnabled(false);
        adapter.setItemClickListener(new Callbacks.Function3<DoutuMakeImage, File, Integer, Void>() {
            @Override
            public Void invoke(DoutuMakeImage image, File file, Integer position) {
                // The popup gets the adapter's whole popup image list plus the clicked position,
                // so it can page across all results.
                showBatchPopup(listView, adapter.getPopupImages(), position);
                EventReporter.reportEvent(DoutuOnekeyMakeActivity.this, "ZBBatchMakeEmojiPageItemClick");
                return null;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                // Whitespace-only text still enables the button. onClick trims the keyword before
                // validating, so DoutuMakeUtil handles the blank case and reports back through
                // onViolation.
                if (TextUtils.isEmpty(inputString)) {
                    makeButton.setEnabled(false);
                } else {
                    makeButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public boolean initView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.doutu_onekey_make_activity);
        listView = (BiBaseListView) findViewById(R.id.content_lv);
        emptyView = findViewById(R.id.onekey_make_empty_view);

        View headerView = LayoutInflater.from(this).inflate(R.layout.doutu_onekey_make_header, null);
        makeButton = (ImageView) headerView.findViewById(R.id.btn_make);
        headerDivider = headerView.findViewById(R.id.onekey_header_divider);
        inputEditText = (EditText) headerView.findViewById(R.id.onekey_input_et);
        listView.addHeaderView(headerView);

        oneMoreView = LayoutInflater.from(this).inflate(R.layout.doutu_onekey_make_onemore_layout, null);
        listView.addFooterView(oneMoreView);
        // Stays hidden until a search keeps at least one picture.
        oneMoreView.setVisibility(View.GONE);

        listView.setBiOnScrollListener(new BiOnScrollListener() {
            @Override
            public void handleScrollState(AbsListView view, int scrollState) {
                // Any scroll state change hides the soft keyboard.
                KeyboardUtils.hideKeyboard(DoutuOnekeyMakeActivity.this, listView);
            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.showContent();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == makeButton) {
            // The keyword is trimmed here, so "  cat " is checked as "cat"; the outcome comes back
            // through onViolation or onClear.
            String keyword = inputEditText.getText().toString().trim();
            DoutuMakeUtil.checkPolitical(keyword, this);
        } else if (view == oneMoreView) {
            NetUtils.NetType netType = NetUtils.getNetType();
            if (netType == NetUtils.NetType.NULL) {
                ToastHelper.showNetworkError(R.string.net_null);
                return;
            }
            MobclickAgent.onEvent(this, "DoutuOnekeyOneMoreClick");
            // Uses the adapter's keyword rather than the current input, and wraps past maxPage: on
            // page 5 of 5 the next request is page 1.
            int newPage = currentPage + 1 > maxPage ? 1 : currentPage + 1;
            loadHotImages(adapter.getKeyword(), newPage, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases adapter rows, the loading animation, the event bus registration made in
        // initView, and the popup if one was built.
        adapter.recycleRows(listView);
        initStatusBar();
        EventBus.getDefault().unregister(this);
        if (popupWindow != null) {
            popupWindow.release();
        }
    }

    @Subscribe
    public void onEventMainThread(FinishPageEvent res) {
        if (res != null) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands permission results on to the popup so it can act on them.
        if (popupWindow != null) {
            popupWindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void onViolation(String message) {
        ToastHelper.showError(message);
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, DoutuOnekeyMakeActivity.class);
        ctx.startActivity(intent);
    }

    // 批量配图的图片弹框
    private void showBatchPopup(View view, List<DouTuHotImg> images, int index) {
        // The popup is built once and then reused; later calls only swap its data and start index.
        if (popupWindow == null) {
            popupWindow = new DoutuPopupWindow(this, 2, 2);
            popupWindow.setTag("ZBBatchMakeEmojiPageItemClick");
            popupWindow.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {
                }
            });
            popupWindow.setPageSelectListener(new Callbacks.ResultCallback<Integer, Void>() {
                @Override
                public Void invoke(Integer data) {
                    // Maps the popup's picture index to a list position by dividing by 3, so
                    // picture 7 scrolls the list to position 2.
                    int offset = 3;
                    int position = data / offset;
                    listView.smoothScrollToPositionFromTop(position, 0);
                    return null;
                }
            });
        }
        popupWindow.setDataAt(images, index);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 加载搜索接口
    private void loadHotImages(final String keyWord, final int currentPage, final boolean isFirstLoad) {
        if (isFirstLoad) bindTitleBar();
        DouTuHotImgListRequest request = new DouTuHotImgListRequest(keyWord, currentPage, 19);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) return;
                // A reply for a keyword that no longer equals the input is dropped, so a late
                // reply can't overwrite newer results; a null result also leaves page, keyword and
                // list untouched.
                if (keyWord.equals(inputEditText.getText().toString())) {
                    if (result != null) {
                        // The parameter currentPage shadows the field, so the field is set through
                        // the outer instance.
                        DoutuOnekeyMakeActivity.this.currentPage = currentPage;
                        adapter.setKeyword(keyWord);

                        DouTuHotImgListRsp rsp = result.getData(DouTuHotImgListRequest.class);
                        List<DouTuHotImg> items = rsp == null ? null : rsp.list;
                        // A null response falls back to 100 pages.
                        maxPage = rsp == null ? 100 : rsp.totalPageCount;
                        if (items != null) {
                            List<DoutuMakeImage> dmis = new ArrayList<>();
                            for (int i=0; i<items.size(); i++) {
                                // Only items with pic_type 1 are kept, so the list may show fewer
                                // pictures than the reply held.
                                if (items.get(i).pic_type == 1) {
                                    dmis.add(new DoutuMakeImage(items.get(i)));
                                }
                            }
                            adapter.setItems(dmis, true);
                            // With no kept item, the empty view shows and the divider and footer
                            // hide.
                            if (adapter.getCount() > 0) {
                                emptyView.setVisibility(View.GONE);
                                headerDivider.setVisibility(View.VISIBLE);
                                oneMoreView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                headerDivider.setVisibility(View.GONE);
                                oneMoreView.setVisibility(View.GONE);
                            }
                            // Any page after the first jumps the list back to the top.
                            if (currentPage > 1) {
                                listView.setSelection(0);
                            }
                        }
                        listView.finishLoading();
                    }

                    // Only a first-page load started the animation, so only it stops it here.
                    if (isFirstLoad) {
                        initStatusBar();
                    }

                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    /** The keyword passed the check: the first page of pictures for it is made. */
    @Override
    public void onClear() {
        loadHotImages(inputEditText.getText().toString(), 1, true);
    }
}
