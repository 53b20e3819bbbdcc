/*
 * Shows a full-screen popup that pages through a list of DouTuHotImg items in a ViewPager backed
 * by DoutuImgPopupWindowAdapter, with left and right arrows, a bottom cover shown while swiping, a
 * report button, and slide animations on enter and exit. The constructor registers a share
 * callback and builds the views. Callers then pass data through setData, setDataAt or
 * setDataAndShow, show the popup with showAtLocation, and finally call release to unregister the
 * callback and free the adapter. currentIndex is the shared cursor: setDataAndShow and
 * onPageSelected write it, while arrow clicks, reporting, getCurrentImage and the dismiss listener
 * read it. Paging near the end asks a load-more listener for more items, and loadingMore blocks
 * repeat requests until resetLoading clears it.
 */
package com.duowan.bi.doutu.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.sydero.share.ShareManager;
import com.bytedance.bdtracker.DouTuStatistics;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.DouTuStickShareCallback;
import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.doutu.adapter.DoutuImgPopupWindowAdapter;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.EmoticonReportRequest;
import com.duowan.bi.proto.ReportBiaoqingReq;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 表情大图预览
 */
public class DoutuPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Context used for inflating the layout, building the report dialog, opening login, loading
     * animations and showing the storage dialog.
     */
    private Activity activity;
    View leftArrow;
    View rightArrow;
    View bottomCover;
    private View outsideLayout;
    private View wxMomentShare;
    private View downloadButton;
    private View reportButton;
    private ViewPager viewPager;
    /**
     * Passed to the adapter, and also chooses which preview event showAtLocation sends: 1, 0 and 2
     * each have their own event, and any other value sends none.
     */
    private int adapterType = 2;

    DoutuImgPopupWindowAdapter adapter;
    /**
     * Index of the page on screen. setDataAndShow and onPageSelected keep it in step with the
     * pager, and the arrows, reporting and the dismiss callback all read it.
     */
    int currentIndex = 0;
    /**
     * Set when onLoadMore is fired, so scrolling back to the trigger page does not request again
     * until resetLoading clears it.
     */
    boolean loadingMore = false;
    /**
     * Defaults to 1 through the two-argument constructor; it is handed to the adapter, and 2 hides
     * the download button.
     */
    private int mode = 1;

    OnDismissListener dismissListener;
    OnLoadMoreListener loadMoreListener;
    /** 用以区分上报 */
    String tag;
    /**
     * Receives the new position on every page selection, after the load-more check has run.
     */
    Callbacks.ResultCallback<Integer, Void> pageSelectListener;
    private DouTuStickShareCallback shareListener;

    public DoutuPopupWindow(Activity activity, int adapterType) {
        // Delegates with mode 1, which keeps the download button visible.
        this(activity, 1, adapterType);
    }

    /**
     * The share callback is registered before the views are built and unregistered by release.
     * mode is passed to the adapter, and mode 2 hides the download button.
     */
    public DoutuPopupWindow(Activity activity, int mode, int adapterType) {
        this.activity = activity;
        shareListener = new DouTuStickShareCallback(this.activity);
        this.mode = mode;
        this.adapterType = adapterType;
        ShareManager.getInstance().registerCallback(shareListener);
        // initViews must run before bindListeners, because bindListeners uses the views and the
        // pager that initViews looks up.
        initViews();
        bindListeners();
    }

    /**
     * Inflates the full-screen layout and looks up its views, then attaches a new adapter built
     * from mode and adapterType. Focusable lets the popup take input focus from the activity.
     */
    private void initViews() {
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.doutu_img_popup_window_layout, null);
        setContentView(contentView);
        setFocusable(true);

        outsideLayout = contentView.findViewById(R.id.outside_layout);
        downloadButton = contentView.findViewById(R.id.btn_download);
        leftArrow = contentView.findViewById(R.id.doutu_popup_left_arrow);
        rightArrow = contentView.findViewById(R.id.doutu_popup_right_arrow);
        bottomCover = contentView.findViewById(R.id.popup_bottom_cover);
        wxMomentShare = contentView.findViewById(R.id.wx_moment_share);

        contentView.findViewById(R.id.btn_edit);
        contentView.findViewById(R.id.btn_download);

        viewPager = (ViewPager)contentView.findViewById(R.id.img_view_pager);
        reportButton = contentView.findViewById(R.id.report_evil_emo);
        adapter = new DoutuImgPopupWindowAdapter(activity, mode, adapterType);
        viewPager.setAdapter(adapter);
        if (mode == 2) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        reportButton.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        // Arrow clicks only ask the pager to move one page from currentIndex. The onPageSelected
        // that follows updates currentIndex, the arrows and the share button.
        if (v == outsideLayout) {
            dismissWithAnimation();
        }  else if (v == leftArrow) {
            viewPager.setCurrentItem(currentIndex - 1);
        } else if (v == rightArrow) {
            viewPager.setCurrentItem(currentIndex + 1);
        } else if (v == reportButton) {
            showReportDialog();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The guard stops a second call from replaying the enter animation or counting the preview
        // twice while the popup is already up.
        if (!isShowing()) {
            super.showAtLocation(parent, gravity, x, y);
            playAnimation(R.anim.doutu_action_popup_enter, null);
            // The preview count is sent only when the adapter returns an item for currentIndex.
            if(null !=adapter.getItem(currentIndex)){
                DouTuStatistics.sendReport(1, adapter.getItem(currentIndex).listid,4);//表情预览量
            }
            switch (adapterType) {
                case 1://纯热门鬥图
                    EventReporter.onEvent("EmojiPreview4Hot");
                    break;
                case 0://分类打开
                    EventReporter.onEvent("EmojiPreview4Pkg");
                    break;
                case 2:
                    EventReporter.onEvent("EmojiPreview4Other");
                    break;
            }
        }
    }

    private void onImageChanged(DouTuHotImg data) {
    }

    /**
     * 显示举报对话框
     */
    private void showReportDialog() {
        // The listener sends the report only when which is 1, the value this code takes for the
        // confirm button. Every choice closes the dialog.
        if (activity != null) {
            AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
            dialog.setMessage("要举报该斗图表情吗？").setPositiveText("举报").setNegativeText("取消");
            dialog.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == 1) {
                        reportCurrentImage();
                    }
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 举报当前显示的表情图
     */
    private void reportCurrentImage() {
        // Does nothing without a current item. A user who is not logged in is sent to login, no
        // report is sent, and they must tap report again afterwards.
        if (adapter.getItem(currentIndex) != null) {
            if (!UserModel.isLoggedIn()) {
                NavigationUtils.openLogin(activity);
                return;
            }
            // 进行举报
            LogUtil.logDebug(adapter.getItem(currentIndex).id);
            ReportBiaoqingReq.report(adapter.getItem(currentIndex).id, new ResultCallback() {
                @Override
                public void onResult(NetResult netResult) {
                    // Any result code at or above ErrorCode.CODE_OK counts as success.
                    if (netResult.code >= ErrorCode.CODE_OK) {
                        ToastHelper.showSuccess("举报成功");
                    } else {
                        ToastHelper.showError("举报失败");
                    }
                }
            });
        }
    }

    /**
     * 重置加载状态，然后允许再次加载，有可能加载成功，也有可能加载失败
     */
    public void resetLoading() {
        // The owner must call this once a load attempt ends; otherwise onPageSelected never fires
        // onLoadMore again.
        loadingMore = false;
    }

    /**
     * Cancels pending report requests, unregisters the share callback, frees the adapter, then
     * dismisses if the popup is still showing.
     */
    public void release() {
        // Cancellation matches requests tagged with the hash code of the EmoticonReportRequest
        // class.
        HttpRequests.cancelByTag(EmoticonReportRequest.class.hashCode());
        ShareManager.getInstance().unregisterShareCallback(shareListener);
        adapter.releaseAll();
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Returns whatever the adapter holds at currentIndex, so it may be null when that index has no
     * item.
     */
    public DouTuHotImg getCurrentImage() {
        return adapter.getItem(currentIndex);
    }

    @Override
    public void dismiss() {
        // The listener runs after the window has closed and receives the last index viewed, so the
        // caller can scroll back to the same item.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(currentIndex);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setReportVisible(boolean visible) {
        reportButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the current index for the new list, falling back to 0 when that index is out of range
     * for it.
     */
    public void setData(List<DouTuHotImg> imgs, boolean needShowHistory) {
        setDataAndShow(imgs, currentIndex, needShowHistory);
    }

    public void setDataAt(List<DouTuHotImg> imgs, int index) {
        // Always passes true for the history flag.
        setDataAndShow(imgs, index, true);
    }

    public void setDataAndShow(List<DouTuHotImg> imgs, int index, boolean needShowHistory) {
        // An index outside the list is reset to 0. For example, a list of 3 with index 5 opens at
        // page 0.
        if (imgs != null && (index < 0 || index >= imgs.size())) {
            index = 0;
        }
        currentIndex = index;
        if (imgs.size() > 0) {
            onImageChanged(imgs.get(currentIndex));
        }
        // Items must reach the adapter before setCurrentItem and updateArrows run, because both
        // depend on the new page count.
        adapter.setItems(imgs, needShowHistory);
        viewPager.setCurrentItem(index);
        // Example: with 3 items and index 2, the left arrow is shown and the right arrow is
        // hidden, since 2 is not below 3 - 1.
        updateArrows(index);
        updateShareVisibility(imgs.get(index));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes whether requestCode equals 12344 together with the results, and shows the
        // storage-denied dialog when the helper reports the permission as not granted.
        if (!PermissionUtils2.isPermissionGranted(12344 == requestCode, permissions, grantResults)) {
            PermissionUtils2.showStorageDeniedDialog(activity);
        }
    }

    public void setPageSelectListener(Callbacks.ResultCallback<Integer, Void> pageChangeListener) {
        this.pageSelectListener = pageChangeListener;
    }

    public void setImageSelectListener(OnImageSelectedListener imageSelectListener) {
        // Stored on the adapter as its uncollect listener; the popup does not keep it.
        adapter.setUncollectListener(imageSelectListener);
    }

    public void setFileSelectListener(OnFileSelectedListener fileSelectListener) {
        // Stored on the adapter as its share listener.
        adapter.setShareListener(fileSelectListener);
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void updateShareVisibility(DouTuHotImg img) {
        if (img != null) {
            // pic_type 2 is treated as a GIF and hides the moment-share button. When the item has
            // no URL, the button keeps the visibility set for the previous page.
            boolean isGif = img.pic_type == 2;
            String url = DoutuHelper.urlFromData(img);

            if (!TextUtils.isEmpty(url)) {
                wxMomentShare.setVisibility(isGif ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void updateArrows(int index) {
        // Example with 5 pages: index 0 hides the left arrow, index 4 hides the right arrow, and
        // indices 1 to 3 show both.
        if (index > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
        }
        if (index < (adapter.getCount() - 1)) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks the pager's scroll state and shares it with HideCoverTask, which decides from it
     * whether the bottom cover may be hidden.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final DoutuPopupWindow owner;
        int scrollState = ViewPager.SCROLL_STATE_IDLE;
        /**
         * A single instance, so removeCallbacks can cancel the pending hide before a new one is
         * posted.
         */
        Runnable hideCoverTask = new HideCoverTask(this);

        PageChangeListener(DoutuPopupWindow owner) {
            this.owner = owner;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // Dragging hides both arrows and shows the cover only when there is more than one
            // page. Settling and idle restore the arrows for currentIndex, and only idle hides the
            // cover.
            if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                if (adapter.getCount() > 1) {
                    bottomCover.setVisibility(View.VISIBLE);
                }
            } else {
                updateArrows(currentIndex);
            }
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                bottomCover.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While a scroll is under way, each frame pushes the cover hide 200 ms further out, so
            // the cover goes 200 ms after the last scroll frame.
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                if (adapter.getCount() > 1)
                    bottomCover.setVisibility(View.VISIBLE);
                bottomCover.removeCallbacks(hideCoverTask);
                bottomCover.postDelayed(hideCoverTask, 200);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The page-change events fire only on a real move. Selecting the same index again
            // still runs the rest of the method.
            if (currentIndex != position) {
                EventReporter.onEvent("DoutuPopupWinPageChange");
                LogReporter.reportEvent("DoutuPopupWinPageChange");
            }
            currentIndex = position;
            // Load-more triggers on landing exactly three pages before the end. With 20 pages that
            // is page 17; with fewer than 3 pages the target is negative and it never triggers.
            if (position == adapter.getCount() - 3) {
                if (!loadingMore && loadMoreListener != null) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
            if (pageSelectListener != null) {
                pageSelectListener.invoke(position);
            }
            updateArrows(position);
            updateShareVisibility(adapter.getItem(position));
            EventReporter.onEvent(owner.tag);

        }

        /**
         * Posted on bottomCover with a delay; it hides the cover unless the user has started
         * dragging again.
         */
        class HideCoverTask implements Runnable {
            final PageChangeListener pageListener;

            HideCoverTask(PageChangeListener pageListener) {
                this.pageListener = pageListener;
            }

            @Override
            public void run() {
                if (pageListener.scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                    pageListener.owner.bottomCover.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public void dismissWithAnimation() {
        // The exit animation runs on the pager first, and dismiss, with its listener call, runs
        // only in onAnimationEnd.
        playAnimation(R.anim.doutu_action_popup_exit, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void playAnimation(int animationId, Animation.AnimationListener listener) {
        // The cast requires both animation resources to be translate animations. Fill-after holds
        // the end position, so the pager does not jump back before dismiss.
        TranslateAnimation animation = (TranslateAnimation)AnimationUtils.loadAnimation(activity, animationId);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        viewPager.startAnimation(animation);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(DouTuHotImg img);
    }

    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }

    /**
     * Called from onPageSelected near the end of the list; the implementer appends items and then
     * calls resetLoading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnDismissListener {
        /**
         * Popup 消失
         * @param index 当前索引，有可能是看了几张，然后切回原来的数据，用以通知父窗口切回原来位置。
         */
        void onDismiss(int index);
    }
}
