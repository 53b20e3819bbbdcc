/*
 * Shows one secondary category of images. The intent's two tags drive a detail request that fills
 * the title and a row of tag chips, and a paged list request that fills the adapter. Choosing a
 * chip stores its value in selectedTag and reloads from page 1. Scrolling the list or the preview
 * popup asks for currentPage + 1, and totalPageCount caps how far paging goes. Tapping an item
 * builds one DoutuPopupWindow on first use; it previews the adapter's items and keeps receiving
 * later pages while showing. Share completions, from the QQ callback or a StateEvent with state 0,
 * report statistics and call AppTaskHelper.fetchLevelTask.
 */
package com.duowan.bi.doutu;

import com.dralavo.commonutil.util.Callbacks;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.view.DouTuImgLayout;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.ebevent.DouTuFinishEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.entity.DouTuHotImgSetMaterial;
import com.duowan.bi.entity.DouTuMaterialDetailRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuListDetailRequest;
import com.duowan.bi.proto.DouTuMaterialDetailRequest;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.view.AutoNextLineLinearLayout;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DouTuSecondaryActivity extends BaseActivity implements DouTuImgLayout.OnDataClickListener, View.OnClickListener {

    private BiContentErrorRefreshView errorRefreshView;

    private AutoNextLineLinearLayout imageTypeLayout;

    private View dividerView;
    private BiBaseListView contentListView;

    private DouTuHotImgAdapter imageAdapter;
    private DoutuPopupWindow imagePopup;

    /**
     * Last page confirmed by a network result with items; it is set back to 1 only when a first
     * page comes back empty.
     */
    private int currentPage = 1;
    /**
     * Starts at 2 so a load-more before any response can still ask for page 2; each response with
     * a body replaces it. With the value 2, a request for page 3 stops in loadImageList without
     * any network call.
     */
    private int totalPageCount = 2;
    private int totalCount;

    private String firstTag = null;
    private String secondaryTag = null;
    /**
     * Tag value sent with every list request. It is "all" until a chip is chosen, and
     * loadImageList does nothing while it is empty.
     */
    private String selectedTag = null;

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Both extras must be non-empty, or loadImageList returns without requesting anything.
        firstTag = intent.getStringExtra("ext_first_tag");
        secondaryTag = intent.getStringExtra("ext_secondary_tag");
        selectedTag = "all";

        // The detail request and the first page request run independently; neither waits for the
        // other's result.
        shouldReturnToMain();
        loadImageList(1);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        errorRefreshView.setOnClickListener(this);
        imageAdapter.setImgClickListener(this);
        // Load-more asks for the page after the last one the network confirmed, so a page that
        // came back empty is requested again on the next trigger.
        contentListView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadImageList(currentPage + 1);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_secondary_activity);
        View headerView = View.inflate(this, R.layout.doutu_secondary_activity_header_layout, null);
        // Registered here and unregistered in onDestroy, so DouTuFinishEvent and StateEvent reach
        // this screen for its whole lifetime.
        EventBus.getDefault().register(this);
        imageTypeLayout = (AutoNextLineLinearLayout) headerView.findViewById(R.id.image_type_ll);
        dividerView = headerView.findViewById(R.id.divider_v);
        contentListView = (BiBaseListView) findViewById(R.id.content_lv);
        errorRefreshView = (BiContentErrorRefreshView) findViewById(R.id.doutu_content_error_refresh);

        imageAdapter = new DouTuHotImgAdapter(this);

        BiListViewFooter footer = new BiListViewFooter(this);
        contentListView.addFooterView(footer);
        // The header holds the tag chips and the divider and takes list position 0, which
        // onDismiss accounts for when mapping images to rows.
        contentListView.addHeaderView(headerView);
        contentListView.setDataLoadDisplayer(footer);
        contentListView.setAdapter(imageAdapter);
        contentListView.setLoadMoreOffset(5);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 10103 go to the Tencent SDK, which reports the
        // outcome to qqShareListener.
        if (resultCode == Activity.RESULT_OK && requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible preview popup takes the back press and closes, instead of the screen closing.
        if (imagePopup != null && imagePopup.isShowing()) {
            imagePopup.dismissWithAnimation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doutu_content_error_refresh:
                // Retrying from the error view repeats both startup requests: the detail request
                // and page 1 of the list.
                shouldReturnToMain();
                loadImageList(1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (imagePopup != null) {
            // The popup exists only after the first item tap, hence the null check.
            imagePopup.release();
        }
    }

    @Subscribe
    public void onEventMainThread(DouTuFinishEvent event) {
        // Any DouTuFinishEvent closes this screen, including the one DouTuShareActivity posts when
        // its title is tapped.
        if (event != null) finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != imagePopup) {
            // Permission results are forwarded to the popup, which may have asked for them.
            imagePopup.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe
    public void onEventMainThread(StateEvent event) {
        if (event != null && event.state == 0) {
            // State 0 triggers the same share handling as a completed QQ share.
            share(7);
        }
    }

    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object paramObject) {
            ToastHelper.showSuccess("qq分享完成");
            share(7);
        }

        @Override
        public void onError(UiError paramUiError) {
            ToastHelper.showError("qq分享错误");
        }
    };

    private void shouldReturnToMain() {
        // Uses cache-then-network, so this callback can run twice. The first entry's material list
        // decides whether chips and the divider show, and its name becomes the title.
        DouTuMaterialDetailRequest request = new DouTuMaterialDetailRequest(firstTag, secondaryTag);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {

                DouTuMaterialDetailRsp list = result.getData(DouTuMaterialDetailRequest.class);
                if (result.code >= 0) {
                    if ((list != null) && (list.size() > 0) && (list.get(0) != null))
                    {
                        if ((list.get(0).material != null) && (list.get(0).material.size() > 0))
                        {
                            dividerView.setVisibility(View.VISIBLE);
                            showTypeTags(list.get(0).material);
                        }
                        else
                        {
                            dividerView.setVisibility(View.GONE);
                        }
                        setTitleText(list.get(0).name);
                    }
                    else {
                        dividerView.setVisibility(View.GONE);
                    }

                }
                // A no-network error from the network hides the divider and shows a toast, even
                // after a cached result already showed the chips.
                if ((result.dataFrom == DataFrom.Net) && (result.code == ErrorCode.ERR_NO_NETWORK)) {
                    dividerView.setVisibility(View.GONE);
                    ToastHelper.showNetworkError(R.string.net_null);
                }
            }
        }, CachePolicy.CACHE_NET, request);
    }

    private void loadImageList(final int page) {
        // Without all three tags no request is made and the list stays as it is.
        if ((TextUtils.isEmpty(firstTag)) || (TextUtils.isEmpty(secondaryTag)) || (TextUtils.isEmpty(selectedTag))) {
            return;
        }

        // Page 1 clears the footer loading state, pages past totalPageCount only show content and
        // stop, and any other page shows the footer loading state.
        if (page == 1) {
            contentListView.finishLoading();
        } else if (page > totalPageCount) {
            contentListView.showContent();
            return;
        } else {
            contentListView.startLoading();
        }
        // The full-screen loading view is shown only for the first page and is dismissed only when
        // a network result arrives.
        if (page <= 1)
            showLoading();
        // The first page may come from the cache and then the network, so the callback can run
        // twice. Later pages go only to the network.
        CachePolicy cachePolicy = page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        final DouTuListDetailRequest listRequest = new DouTuListDetailRequest(firstTag, secondaryTag, selectedTag, page);
        requestWithPolicy(new ResultCallback() {

            public void onResult(NetResult result)
            {
                if (isDestroyed()) {
                    return;
                }
                DouTuHotImgListRsp rsp = result.getData(DouTuListDetailRequest.class);

                boolean hasData = false;

                if ((result.code >= 0) && (rsp != null) && (rsp.list != null) &&
                        (rsp.list.size() > 0)) {
                    hasData = true;
                } else {
                    hasData = false;
                }

                if (hasData) {
                    setContentVisible(true);

                    // The second argument is true only for page 1, the same flag the empty-page
                    // branch passes with an empty list.
                    imageAdapter.setItems(rsp.list, page == 1);
                    totalPageCount = rsp.totalPageCount;
                    totalCount = rsp.totalCount;
                    // A visible popup gets the updated items, so paging inside the preview keeps
                    // showing newly loaded images.
                    if ((imagePopup != null) && imagePopup.isShowing()) {
                        imagePopup.setData(imageAdapter.getItems(), true);
                    }

                } else if ((page == 1) && (result.code >= 0) && (rsp != null)) {
                    // An empty first page under the chosen tag clears the previous items and paging.
                    imageAdapter.setItems(new ArrayList<DouTuHotImg>(), true);
                    totalPageCount = rsp.totalPageCount;
                    totalCount = rsp.totalCount;
                    currentPage = 1;
                }

                // Only a network result ends loading and moves currentPage. A cached first page
                // fills the list but leaves the loading view up until the network answers.
                if (DataFrom.Net == result.dataFrom) {
                    dismissLoading();
                    // An empty adapter with no network swaps the list for the error refresh view.
                    if ((imageAdapter.getCount() == 0) && (result.code == ErrorCode.ERR_NO_NETWORK)) {
                        setContentVisible(false);
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else if ( hasData) {
                        // currentPage moves forward only here, so a load-more that returned
                        // nothing keeps the old page, and the next trigger asks for the same page
                        // again.
                        currentPage = page;
                        contentListView.finishLoading();
                    } else if (result.code == ErrorCode.ERR_NO_NETWORK ) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    }
                    // The popup's own loading state is reset after every network result, whether
                    // or not items arrived.
                    if (imagePopup != null) imagePopup.resetLoading();
                }
            }
        }, cachePolicy, listRequest);
    }

    private void setContentVisible(boolean visible) {
        // Exactly one of the error view and the list is visible at a time.
        errorRefreshView.setVisibility(visible ? View.GONE : View.VISIBLE);
        contentListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showTypeTags(List<DouTuHotImgSetMaterial> list) {
        if ((list != null) && (list.size() > 0)) {
            // Rebuilding from scratch keeps repeated detail results, cached and then network, from
            // duplicating the chips.
            imageTypeLayout.removeAllViews();
            // The first chip is "all" and starts in the selected style; the material chips that
            // follow start unselected.
            TextView tagView = new TextView(this);
            tagView.setText("全部");
            tagView.setTextSize(13);
            tagView.setTextColor(0xff262626);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(DensityUtils.dip2px(this, 12.0),
                    DensityUtils.dip2px(this, 3.0), DensityUtils.dip2px(this, 12.0),
                    DensityUtils.dip2px(this, 3.0));
            tagView.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "all" chip restores the default tag and reloads from page 1.
                    selectedTag = "all";
                    loadImageList(1);
                    // Every chip, this one included, is reset to the unselected style, and then
                    // the tapped one gets the selected style, so only one chip looks selected
                    // after a tap.
                    for (int i = 0, count = imageTypeLayout.getChildCount(); i < count; ++i) {
                        TextView textView = (TextView) imageTypeLayout.getChildAt(i);
                        textView.setTextColor(0xff999999);
                        textView.setBackgroundResource(R.drawable.bi_btn_f0f0f0_bg_selector);
                    }
                    ((TextView) v).setTextColor(0xff262626);
                    v.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
                }
            });
            imageTypeLayout.addView(tagView);

            if (list != null)
                for (int i = 0; i < list.size(); ++i) {
                    tagView = new TextView(this);
                    // Copied into finals so each chip's listener keeps its own values; tagValue is
                    // sent to the server, and tag_name is only shown.
                    final String tag_name = list.get(i).tag_name;
                    final String tagValue = list.get(i).tag;
                    tagView.setText(tag_name);
                    tagView.setTextSize(13);
                    tagView.setTextColor(0xff999999);
                    tagView.setGravity(Gravity.CENTER);
                    tagView.setBackgroundResource(R.drawable.bi_btn_f0f0f0_bg_selector);
                    tagView.setPadding(DensityUtils.dip2px(this, 12.0),
                            DensityUtils.dip2px(this, 3.0), DensityUtils.dip2px(this, 12.0),
                            DensityUtils.dip2px(this, 3.0));
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedTag = tagValue;
                            loadImageList(1);
                            for (int i = 0, count = imageTypeLayout.getChildCount(); i < count; ++i) {
                                TextView textView = (TextView) imageTypeLayout.getChildAt(i);
                                textView.setTextColor(0xff999999);
                                textView.setBackgroundResource(R.drawable.bi_btn_f0f0f0_bg_selector);
                            }
                            ((TextView) v).setTextColor(0xff262626);
                            v.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
                        }
                    });
                    imageTypeLayout.addView(tagView);
                }
        }
    }

    /**
     * Reports the share for the popup's current image when one exists, then passes the target
     * index to AppTaskHelper.fetchLevelTask and handles the returned result.
     */
    private void share(int index) {
        if (imagePopup != null && imagePopup.getCurrentImage() != null) {
            DouTuStatistics.sendReport(1, imagePopup.getCurrentImage().listid, 1);
        }
        // A level-up shows the animation, and any other result shows its message as a success
        // toast. Nothing happens after destroy or when the result is null.
        AppTaskHelper.fetchLevelTask(index, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 data) {
                if (!isDestroyed() && data != null) {
                    if (data.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(DouTuSecondaryActivity.this);
                    } else {
                        ToastHelper.showSuccess(data.message);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Both extras are read back in initData; if either is empty, the list never loads.
     */
    public static void start(Context context, String firstTag, String secondaryTag) {
        Intent intent = new Intent(context, DouTuSecondaryActivity.class);
        intent.putExtra("ext_first_tag", firstTag);
        intent.putExtra("ext_secondary_tag", secondaryTag);
        context.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void onDataClick(DouTuImgLayout view, DouTuHotImg data, int position) {
        if (data == null) {
            return;
        }
        // The popup is built once and reused; its listeners work on this activity's list and
        // paging state.
        if (imagePopup == null) {
            imagePopup = new DoutuPopupWindow(this, 2);
            imagePopup.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss(int position) {
                    // three images per list row
                    int p = (int) Math.ceil((position + 1) / 3.0);
                    // Example: position 4 gives p = ceil(5 / 3) = 2, the second image row, which
                    // is list position 2 because the header takes position 0. The list scrolls
                    // only when that row lies outside the visible range.
                    if (contentListView.getFirstVisiblePosition() > p ||
                            p > contentListView.getFirstVisiblePosition() + contentListView.getChildCount() - 1) {
                        contentListView.smoothScrollToPositionFromTop(p, 0);
                    }
                }
            });
            imagePopup.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {

                }
            });
            imagePopup.setLoadMoreListener(new DoutuPopupWindow.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Paging from the popup shares currentPage with the list footer, so both ask
                    // for the same next page.
                    loadImageList(currentPage + 1);
                }
            });
        }

        imagePopup.setFocusable(false);
        // The popup gets the whole adapter list plus the tapped index, so it opens on the tapped
        // image and can move through the rest.
        imagePopup.setDataAt(imageAdapter.getItems(), position);
        imagePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
