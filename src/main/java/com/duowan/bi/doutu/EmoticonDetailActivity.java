/*
 * Shows one emoji package: a header with its details, its images in the list, and, for ordinary
 * packages, its comment thread, with a bottom bar and a comment input fragment. Package detail
 * comes from the intent first and then from the network through requestEmoticonDetail, and comment
 * pages come through loadComments. Both feed shared lists and the flags needReload and
 * netDataLoaded, then post message 0 to uiHandler, which rebuilds the adapter rows only once both
 * kinds of data are present. A title-bar menu drives delete, manage, add, report and download, and
 * EventBus events keep comment counts and rows in step with other screens.
 */
package com.duowan.bi.doutu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.bdtracker.MomentDetailRequest2;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.CommentInputFragment;
import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.discovery.CommentDetailActivity;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.adapter.EmoticonDetailAdapter;
import com.duowan.bi.doutu.view.CreateEmoticonLayout;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.doutu.view.EmoticonDetailBottomLayout;
import com.duowan.bi.doutu.view.EmoticonDetailHeaderLayout;
import com.duowan.bi.ebevent.CommentEvent;
import com.duowan.bi.ebevent.CommentFlagEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.ebevent.EmoticonDetailEvent;
import com.duowan.bi.ebevent.EmoticonIndexEvent;
import com.duowan.bi.ebevent.IdEvent;
import com.duowan.bi.ebevent.IntFieldEvent;
import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.ebevent.TextEvent;
import com.duowan.bi.ebevent.TextEvent2;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.EmoPkgReportRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.me.phoneverification.VerificationDialogHelper;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.EmoticonDetailRequest;
import com.duowan.bi.proto.EmoticonReportRequest;
import com.duowan.bi.proto.UpdateEmoticonRequest;
import com.duowan.bi.tool.MaterialEditListAdapter;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.BiEmptyView;
import com.duowan.bi.view.BiListContentLoadingView;
import com.duowan.bi.view.MenuPopupWindow;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.statuslayout.BiCommStatusLayout;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.MomentDetailRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.HashUtils;
import com.dralavo.commonutil.util.KeyboardUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmoticonDetailActivity extends BaseActivity implements EmoticonDetailAdapter.CommentClickListener, EmoticonDetailAdapter.EmptyClickListener,
        EmoticonDetailAdapter.ItemClickListener, DownloadListener2, CommentInputFragment.CommentSubmitListener {
    /**
     * Starts at 10 but is replaced in initView by the intent extra, or -2 when the extra is
     * missing; it is passed on when opening a comment's detail screen.
     */
    private int momentListType = (byte) 10;
    /**
     * Stays -1 until a comment page succeeds and copies the moment id from the response; comment
     * events and posting compare against it.
     */
    private long momId = -1;
    /**
     * Runs on the thread that created the activity, so every rebuild happens in message order
     * there. Message 1 shows image rows from intent data, and message 0 performs the full rebuild.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the loading indicator for every message, even when the page is marked deleted
            // or nothing is rebuilt.
            dismissLoading();
            if (isDeleted) return;
            if (msg.what == 1) {
                if (emoticonImgs != null) {
                    adapter.setItems(adapter.buildCommentRows(emoticonImgs, false), true);
                }
            } else if (msg.what == 0) {
                // Both flags are needed because the detail response and the first comment page
                // arrive independently. Clearing them here means a second message 0 does nothing
                // until fresh data sets them again.
                if (emoticonImgs != null && needReload && netDataLoaded) {
                    needReload = false;
                    netDataLoaded = false;
                    adapter.clear();
                    // Saved "loved" packages show only image rows, with no comments and no second
                    // part.
                    if (isStoreEmoticon) {
                        firstImgList = EmoticonDetailAdapter.buildRowsFromImages(emoticonImgs);
                        isFirstPart = true;
                        adapter.setSelectedIndex(8);
                        adapter.setItems(firstImgList, nextBeginId == 0);
                    } else {
                        firstImgList = adapter.buildCommentRows(emoticonImgs, false);
                        secondImgList = adapter.buildCommentRows(emoticonImgs, true);
                        // The image rows are split into a first part and an extra part. Example:
                        // with 12 images, 5 first-part rows and 4 second-part rows,
                        // secondPartIndex becomes 5 + 4 - 3 = 6.
                        if (emoticonImgs.size() > 9 && secondImgList.size() > 0) {
                            adapter.setSelectedIndex(0);
                            secondPartIndex = firstImgList.size() + secondImgList.size() - 3;
                        } else {
                            adapter.setSelectedIndex(8);
                        }
                        adapter.setSelectedCount(emoticonImgs.size());
                        // Comment rows follow the first image part, so the comment list order is
                        // kept in every rebuild.
                        firstImgList.addAll(commentList);
                        if (isFirstPart) {
                            adapter.setItems(firstImgList, nextBeginId == 0);
                        } else {
                            //noinspection unchecked
                            ArrayList<MaterialListComment> list = (ArrayList<MaterialListComment>) firstImgList.clone();
                            // Index 3 places the extra image rows directly after the first three
                            // rows and ahead of the comments.
                            list.addAll(3, secondImgList);
                            adapter.setItems(list, nextBeginId == 0);
                        }
                    }
                }
            }
        }
    };
    /**
     * The comment paging cursor: 0 requests the first page, -1 tells loadComments there are no
     * more pages, and a positive value is sent as the start of the next page.
     */
    private long nextBeginId = 0;
    private Moment moment;
    private String emoticonId;
    /**
     * Stays true from onSubmit until the post finishes or is cancelled; while it is set, Back
     * cancels the post instead of leaving the page.
     */
    boolean isReplying = false;
    PostCommentTask commentRequest;
    BiCommStatusLayout statusLayout;
    CommentInputFragment commentInput;

    private View rootView;
    private BiListViewFooter footerView;
    private BiEmptyView emptyView;
    private BiListContentLoadingView loadingFooter;
    private View loadingView;
    private MenuPopupWindow popupWindow;
    private DoutuPopupWindow emoticonPopup;
    private BiPtrFrameLayout refreshLayout;
    private BiBaseListView listView;
    private EmoticonDetailAdapter adapter;
    /**
     * The first image part followed by all comment rows, as assembled by the message 0 rebuild.
     */
    private ArrayList<MaterialListComment> firstImgList = new ArrayList<>();
    private ArrayList<MaterialListComment> secondImgList = new ArrayList<>();
    /**
     * Accumulates comment rows across pages; it is cleared only when a first page (cursor 0) comes
     * back.
     */
    private ArrayList<MaterialListComment> commentList = new ArrayList<>();
    /**
     * The value passed to setColumnCount when the second image part is shown; it is recomputed on
     * each split rebuild.
     */
    private int secondPartIndex = 2;
    private boolean isFirstPart = true;
    private EmoticonDetailBean emoticonBean;
    private boolean isDeleted;
    /**
     * The number of images still awaiting a result in the current download batch. While it is
     * non-zero, isDownloading reports true and a new batch is refused.
     */
    private volatile int pendingDownloads = 0;
    private volatile int downloadSuccessCount = 0;
    private volatile int downloadFailCount = 0;

    private boolean isStoreEmoticon;
    /**
     * Set by the "loved" package check, by comment responses and by reload events; it asks
     * uiHandler to rebuild on the next message 0.
     */
    private boolean needReload;
    /**
     * Set when detail arrives from the network, and by later comment pages and local edits. A
     * first comment page alone does not set it.
     */
    private boolean netDataLoaded;
    private List<EmoticonImgBean> emoticonImgs;
    private EmoticonDetailBottomLayout bottomLayout;
    private EmoticonDetailHeaderLayout headerLayout;
    private TextView emptyText;
    /**
     * The comment being replied to; null means the next submission is a top-level comment on the
     * moment.
     */
    MaterialListComment replyTarget;
    private CreateEmoticonLayout createLayout;

    /**
     * Downloads every image of the package into a per-package cache folder, one file per image URL
     * hash. The click event is reported whether or not a download starts.
     */
    private void downloadEmoticons() {
        if ( PermissionUtils2.requestStoragePermission(this, 1)) {

            if (isDownloading()) {
                ToastHelper.showText("正在下载中...");
            } else if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                ToastHelper.showError("无网络！");
            } else {
                if (emoticonBean != null && emoticonBean.emoticonList != null && emoticonBean.emoticonList.size() > 0) {
                    File dir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.EMOTICON);
                    if (dir != null) {
                        File emoFile = new File(dir, emoticonBean.emoticonName);
                        //noinspection ResultOfMethodCallIgnored
                        emoFile.mkdirs();
                        // The whole count is set before the loop because existing files report
                        // synchronously inside the loop. Counting down from the full size keeps
                        // the total from reaching zero before every image has been handled.
                        pendingDownloads = emoticonBean.emoticonList.size();
                        downloadSuccessCount = downloadFailCount = 0;
                        showDefaultLoading();
                        String filePath;
                        for (int i = 0; i < emoticonBean.emoticonList.size(); i++) {
                            EmoticonImgBean bean = emoticonBean.emoticonList.get(i);
                            // The file name is the hash of the URL plus the URL's suffix, so an
                            // image that is already cached is found again and not fetched twice.
                            File file = new File(emoFile, HashUtils.hash(bean.imgUrl) + UrlStringUtils.getFileSuffix(bean.imgUrl));
                            if (file.exists()) {
                                // Result 2 counts as neither success nor failure; it only lowers
                                // the pending count. Example: 3 images with 1 already cached and 2
                                // downloaded gives 2 successes and 0 failures.
                                onDownloadFinished(2);
                            } else {
                                filePath = file.getAbsolutePath();
                                FileLoader.INSTANCE.downloadFile(filePath, bean.imgUrl, this);
                            }
                        }
                    }
                }
            }
        }
        EventReporter.reportEvent(this, "EmojiPackageDetailDownloadBtnClick");
    }

    /**
     * Synchronized so that each result lowers the pending count and bumps its tally as one step.
     * The summary toast appears only when the last pending image reports.
     */
    private synchronized void onDownloadFinished(int result) {
        pendingDownloads--;
        if (result == 0) {
            ++downloadSuccessCount;
        } else if (result == 1) {
            ++downloadFailCount;
        }
        showDownloadResult();
    }

    /**
     * All three footers and the load displayer are removed first, so at most one footer is ever
     * attached. State 0 is empty, 1 is loading, and 2 is the paging footer. Any other value, such
     * as the 3 used for loved or deleted packages, leaves no footer.
     */
    private void setFooterState(int state) {
        listView.removeFooterView(emptyView);
        listView.removeFooterView(footerView);
        listView.removeFooterView(loadingFooter);
        listView.setDataLoadDisplayer(null);
        switch (state) {
            case 0:
                listView.addFooterView(emptyView);
                break;
            case 1:
                listView.addFooterView(loadingFooter);
                break;
            case 2:
                listView.addFooterView(footerView);
                listView.setDataLoadDisplayer(footerView);
                break;
        }
    }

    @Override
    public int getPageId() {
        return 2;
    }

    private boolean isSpecialEmoticon(String id) {
        return EmoticonUtils.isMyStoreTag(id);
    }

    private void showEmptyText(String msg) {
        emptyText.setText(msg);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between the first image part and the expanded view. Collapsing resets the rows to
     * firstImgList and scrolls to the top; expanding appends secondImgList to the current rows.
     */
    @Override
    public void onEmptyClick() {
        isFirstPart = !isFirstPart;
        if (isFirstPart) {
            adapter.setColumnCount(2);
            adapter.setItems(firstImgList, true);
            listView.setSelection(0);
        } else {
            adapter.setColumnCount(secondPartIndex);
            adapter.addAll(secondImgList);
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showDefaultLoading() {
        showLoadingMessage(null);
    }

    public void showLoadingMessage(String msg) {
        loadingView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one passed to EmoticonDetailManageActivity.start from the menu.
        // The returned package replaces the images, and both flags are set so the rebuild runs
        // without waiting for the network.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 0) {
                EmoticonDetailBean bean = (EmoticonDetailBean) data.getSerializableExtra("emoticon");
                if (bean != null) {
                    EventBus.getDefault().post(new EmoticonDetailEvent(bean));
                    emoticonImgs = bean.emoticonList != null ? bean.emoticonList : new ArrayList<EmoticonImgBean>();
                    netDataLoaded = needReload = true;
                    uiHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void bindListeners() {
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Loved packages have no comments, and a deleted page must not page further.
                if (!isDeleted && !isStoreEmoticon) {
                    loadComments(nextBeginId);
                }
            }
        });
        footerView.setErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isStoreEmoticon) {
                    loadComments(nextBeginId);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !isDeleted && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network the pull is ended at once, so the refresh header does not stay
                // open.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    refreshLayout.refreshComplete();
                    ToastHelper.showNetworkError(R.string.net_null);
                } else {
                    requestEmoticonDetail(UserModel.getUid(), emoticonId, CachePolicy.ONLY_NET);
                    if (!isStoreEmoticon) {
                        // Resetting the cursor makes the comment response clear commentList before
                        // refilling it.
                        nextBeginId = 0;
                        loadComments(0);
                    }
                }
            }
        });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Hides the comment input once the keyboard has gone, unless the resource panel is
            // open, so closing the keyboard also closes the input.
            Runnable hideRunnable = new Runnable() {

                @Override
                public void run() {
                    if (isDestroyed() || KeyboardUtils.isKeyboardVisible(rootView)) return;
                    if (!commentInput.isHidden() && !commentInput.isResourcePanelShown()) {
                        hideCommentInput();
                    }
                }
            };

            @Override
            public void onGlobalLayout() {
                // Every layout pass restarts the 500 ms wait, so the check runs only after layout
                // has been quiet for half a second.
                rootView.removeCallbacks(hideRunnable);
                rootView.postDelayed(hideRunnable, 500);
            }
        });
        bottomLayout.setOnCommentBtnClickListener(new EmoticonDetailBottomLayout.CommentClickListener() {

            @Override
            public void onCommentClick(View v) {
                commentInput.restoreHint();
                showCommentInput();
            }
        });
        createLayout.setOnEmoticonCreateListener(new Callbacks.ColorSelectFunc<String, Integer, Void>() {
            @Override
            public Void invoke(String data, Integer type) {
                if (emoticonBean != null) {
                    // Submitting the unchanged name just closes the editor; only a different name
                    // is sent to renameEmoticon.
                    if (data.equals(emoticonBean.emoticonName)) {
                        createLayout.setVisibility(View.GONE);
                        KeyboardUtils.hideKeyboard(EmoticonDetailActivity.this, createLayout);
                    } else {
                        renameEmoticon(data, type);
                    }
                }
                return null;
            }
        });
        //重命名
        headerLayout.setOnModifyNameClickListener(new Callbacks.ActionCallback<Void>() {
            @Override
            public Void invoke() {
                // Opens the editor in mode 1 with the current name; renameEmoticon acts only when
                // the mode comes back as 1.
                createLayout.showRightCloseButton().show(1, emoticonBean.emoticonName);
                return null;
            }
        });
    }

    /**
     * commitAllowingStateLoss lets this run from initView and from delayed layout callbacks
     * without failing after the state is saved.
     */
    private void hideCommentInput() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(commentInput);
        ft.commitAllowingStateLoss();
    }

    private boolean isDownloading() {
        return pendingDownloads != 0;
    }

    private boolean isOwnEmoticon() {
        // Ownership is the package's uId compared with the signed-in user id; it is false until a
        // package bean is present.
        return emoticonBean != null && emoticonBean.uId == UserModel.getUid();
    }

    /**
     * Asks for confirmation, then marks the package as deleted on the server. On success it posts
     * the moment id, when a moment has loaded, so other lists can drop it, and closes the page.
     */
    private void deleteEmoticon() {
        if (emoticonBean != null && emoticonBean.emoticonId != null) {
            final String emoticonId = emoticonBean.emoticonId;
            DialogUtils.createDialogWithButtons(this, "提示", "确定要删除该表情包吗？", "删除", "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only button index 0 of this dialog starts the delete; any other
                            // button does nothing.
                            if (which == 0) {
                                showDefaultLoading();
                                UpdateEmoticonRequest.updateEmoticonStatus(UserModel.getUid(), emoticonId, new ResultCallback() {

                                    @Override
                                    public void onResult(NetResult result) {
                                        hideLoading();
                                        if (result.code == ErrorCode.CODE_OK) {
                                            ToastHelper.showSuccess("删除表情成功！");
                                            if (moment != null) {
                                                EventBus.getDefault().post(new IdEvent(moment.lMomId));
                                            }
                                            finish();
                                        } else {
                                            ToastHelper.showError("删除表情失败！");
                                        }
                                    }
                                });
                            }
                        }
                    });
            // The menu is dismissed as soon as the dialog is shown, before the user answers.
            popupWindow.dismiss();
            EventReporter.reportEvent(this, "ZBEmojiPkgDetailDelBtnClick");
        }
    }

    /**
     * Returns early when an adapter already exists, because both bindEmoticonDetail and the
     * comment response call it and whichever runs first creates the adapter. The adapter is
     * registered on EventBus here and unregistered in onDestroy.
     */
    private void initAdapter() {
        if (adapter != null) {
            return;
        }
        adapter = new EmoticonDetailAdapter(this);
        adapter.setListType(3);
        adapter.setFooterEnabled(isStoreEmoticon);
        adapter.setEmptyClickListener(this);
        adapter.setCommentClickListener(this);
        adapter.setItemClickListener(this);
        // The header view is added before setAdapter, so list position 0 is the header and adapter
        // row n sits at list position n + 1.
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);
        adapter.setCommentClickListener(new MaterialEditListAdapter.CommentClickListener() {

            @Override
            public void onItemClick(View v, MaterialListComment comment) {
                // Only type 2 rows are comments. A comment with child replies opens its detail
                // screen; one without replies starts an inline reply to it.
                if (comment.type == 2) {
                    if (comment.commentEx != null) {
                        if (comment.commentEx.vChildComment != null && comment.commentEx.vChildComment.size() > 0) {
                            CommentDetailActivity.start(EmoticonDetailActivity.this, momentListType, comment.commentEx, 0, 5);
                        } else {
                            replyTo(comment);
                        }
                    }
                }
            }
        });
        EventBus.getDefault().register(adapter);
    }

    /**
     * Loading starts with the package from the intent, treated as local data so the page can show
     * images at once, and then fetches fresh detail from the network. A null intent bean binds
     * nothing.
     */
    @Override
    public void initData() {
        showLoading();
        bindEmoticonDetail(emoticonBean, ErrorCode.CODE_OK, true);
        requestEmoticonDetail(UserModel.getUid(), emoticonId, CachePolicy.ONLY_NET);
    }

    private void showCommentInput() {
        // Does nothing when the input is already visible, so repeated taps do not commit extra
        // transactions or refocus.
        if (commentInput.isHidden()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(commentInput);
            ft.commitAllowingStateLoss();
            commentInput.focusInput();
        }
    }

    @Override
    protected boolean shouldHandleResult() {
        return true;
    }

    private void reportEmoticon() {
        DialogUtils.createReportDialog(this, "确定举报该表情包", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only button index 0 sends the report; a positive code in the response counts as
                // success.
                if (which == 0) {
                    EmoticonReportRequest.fetch(emoticonBean.emoticonId, new ResultCallback() {
                        @Override
                        public void onResult(NetResult result) {
                            EmoPkgReportRsp data = result.getData(EmoticonReportRequest.class);
                            if (data != null && data.code > 0) {
                                ToastHelper.showSuccess("举报成功");
                            } else {
                                ToastHelper.showError("举报失败");
                            }
                        }
                    });
                }
            }
        });
        popupWindow.dismiss();
    }

    /**
     * Returns false when the intent carries no emoticon id; every other step depends on that id.
     */
    @Override
    public boolean initView() {
        EventReporter.onEvent("EmoticonDetailClick");
        EventBus.getDefault().register(this);
        setContentView(R.layout.emoticon_detail_activity);
        refreshLayout = (BiPtrFrameLayout) findViewById(R.id.pull_to_refresh_framelayout);
        listView = (BiBaseListView) findViewById(R.id.listview);
        headerLayout = new EmoticonDetailHeaderLayout(this);
        bottomLayout = (EmoticonDetailBottomLayout) findViewById(R.id.emoticon_detail_bottom_layout);
        createLayout = (CreateEmoticonLayout) findViewById(R.id.create_emoticon_layout);
        emptyText = (TextView) findViewById(R.id.emoticon_empty_view);
        footerView = new BiListViewFooter(this);
        loadingFooter = new BiListContentLoadingView(this);
        loadingFooter.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 350)));
        loadingFooter.setPadding(0, DensityUtils.dp2px(this, 20), 0, 0);
        emptyView = new BiEmptyView(this);
        emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(this, 350)));
        emptyView.setMessage("空");
        // The list starts with the loading footer until a comment response or the package type
        // chooses another footer.
        setFooterState(1);
        rootView = findViewById(R.id.act_root_view);
        statusLayout = (BiCommStatusLayout) findViewById(R.id.status_layout);
        statusLayout.setIconResource(R.drawable.loading_zzz_anim, true);
        statusLayout.setClickableState(true);
        loadingView = findViewById(R.id.loading_pb);
        setTitleText("详情");
        FragmentManager fm = getSupportFragmentManager();
        commentInput = (CommentInputFragment) fm.findFragmentById(R.id.comment_input_fragment);
        commentInput.setSubmitListener(this);
        // The input fragment is declared in the layout but stays hidden until the user asks to
        // comment or reply.
        hideCommentInput();
        momentListType = getIntent().getIntExtra("extra_moment_list_type", -2);
        emoticonId = getIntent().getStringExtra("emoticon_id");
        emoticonBean = (EmoticonDetailBean) getIntent().getSerializableExtra("emoticon");
        getIntent().getBooleanExtra("ext_need_comment", false);
        if (TextUtils.isEmpty(emoticonId)) {
            ToastHelper.showError(R.string.param_error);
            return false;
        }
        return true;
    }

    /**
     * Unregisters the activity and the adapter from EventBus and releases the image popup, so
     * later events and callbacks do not reach a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (emoticonPopup != null) {
            emoticonPopup.release();
        }
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        if (bottomLayout != null) {
            bottomLayout.markDestroyed();
        }
    }

    @Subscribe
    public void onEventMainThread(CommentFlagEvent commentFlagEvent) {
        // Only replies in state 0 are added here, as a new comment row at the end of the list.
        if (commentFlagEvent.isReply) {
            if (commentFlagEvent.state == 0) {
                adapter.add(new MaterialListComment(2, "", commentFlagEvent.comment));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (emoticonPopup != null) {
            emoticonPopup.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showDownloadResult() {
        if (!isDownloading()) {
            hideLoading();
            // Also reports success when both tallies are zero, as happens when every image was
            // already cached. Example: 2 succeeded and 1 failed selects the partial-failure
            // message.
            if ((downloadSuccessCount == 0 && downloadFailCount == 0) || (downloadSuccessCount > 0 && downloadFailCount == 0)) {
                ToastHelper.showSuccess("下载完成\n已保存到相册");
            } else if (downloadSuccessCount == 0 && downloadFailCount > 0) {
                ToastHelper.showSuccess("下载失败");
            } else if (downloadSuccessCount > 0 && downloadFailCount > 0) {
                ToastHelper.showSuccess("下载完成\n已保存到相册，部分下载失败");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: cancel a post in progress, close the image popup,
        // close the name editor, and otherwise leave only when commentInput.isLazyLoad() is false.
        if (isReplying) {
            if (commentRequest != null)
                commentRequest.cancelAll();
            statusLayout.hide();
            commentInput.enableInput();
            isReplying = false;
            ToastHelper.showText("已取消");
        } else if (emoticonPopup != null && emoticonPopup.isShowing()) {
            emoticonPopup.dismissWithAnimation();
        } else if (createLayout.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(this, createLayout);
            createLayout.setVisibility(View.GONE);
        } else if (!commentInput.isLazyLoad()) {
            super.onBackPressed();
        }
    }

    public void onClickRightImage(View v) {
        // A second tap on the settings icon closes the open menu instead of opening another.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        String[] items;
        int[] itemIcons;
        // Owners get delete, manage and add; other users get report and download.
        if (isOwnEmoticon()) {
            items = new String[] {"删  除", "整理表情包", "添加表情"};
            itemIcons = new int[] {R.drawable.ic_menu_remove, R.drawable.pop_menu_manage_emo_pkg,
                    R.drawable.pop_menu_add_emoticon};
        } else {
            items = new String[] {"举  报", "下   载"};
            itemIcons = new int[] {R.drawable.ic_menu_report, R.drawable.pop_menu_download_emoticon};
        }
        MenuPopupWindow.Builder builder = new MenuPopupWindow.Builder(this);
        builder.setItems(items, itemIcons);
        builder.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(int position, CharSequence item) {
                // Items are matched by their exact label text, including the inner spaces, so
                // these strings must match the arrays above.
                if ("删  除".equals(item)) {
                    deleteEmoticon();
                } else if ("整理表情包".equals(item)) {
                    if (emoticonBean != null && emoticonBean.emoticonList != null && emoticonBean.emoticonList.size() > 0) {
                        if (isOwnEmoticon()) {
                            EmoticonDetailManageActivity.start(EmoticonDetailActivity.this, 0, emoticonBean, emoticonBean.emoticonId);
                        }
                        EventReporter.onEvent("EmojiPackageDetailManageBtnClick");
                    }
                } else if ("添加表情".equals(item)) {
                    AddEmoticonImgActivity.start(EmoticonDetailActivity.this, emoticonId);
                } else if ("下   载".equals(item)) {
                    downloadEmoticons();
                } else if ("举  报".equals(item)) {
                    reportEmoticon();
                }
            }
        });
        popupWindow = builder.create();
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
    }

    public void replyToMoment() {
        replyTo(null);
    }

    /**
     * The popup is created once and reused; each call reloads it with all package images converted
     * to hot images and opens it at the tapped index.
     */
    private void showEmoticonPopup(final View popParent, MaterialListComment info, int index) {
        if (emoticonPopup == null) {
            emoticonPopup = new DoutuPopupWindow(this, 0);
            emoticonPopup.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {
                    // do nothing
                }
            });
            emoticonPopup.setImageSelectListener(new DoutuPopupWindow.OnImageSelectedListener() {

                @Override
                public void onImageSelected(DouTuHotImg hotImg) {
                    // Selecting an image in the popup edits the list only for the current user's
                    // own loved package, whose id is the user id plus that suffix. The matching
                    // image is removed from the list.
                    if ((UserModel.getUid() + "_mystoreloveemoticon").equals(emoticonId)) {
                        List<EmoticonImgBean> emoticonList = emoticonBean.emoticonList;
                        if (emoticonList != null) {
                            for (int i = 0; i < emoticonList.size(); i++) {
                                if (emoticonList.get(i).imgId.equals(hotImg.listid)) {
                                    emoticonBean.emoticonList.remove(i);
                                    // When images remain, the flags are set and the list is
                                    // rebuilt. When none remain, the rows are cleared and the
                                    // empty text is shown instead.
                                    if (emoticonBean.emoticonList.size() > 0) {
                                        netDataLoaded = needReload = true;
                                        uiHandler.sendEmptyMessage(0);
                                        return;
                                    }
                                    adapter.clear();
                                    showEmptyText("你还没喜欢过任何表情~");
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
        emoticonPopup.setDataAt(EmoticonUtils.convertToHotImgs(emoticonImgs), index);
        emoticonPopup.setFocusable(false);
        emoticonPopup.showAtLocation(popParent, (Gravity.BOTTOM), 0, 0);
    }

    @Override
    public void onItemClick(View view, MaterialListComment comment, int position) {
        showEmoticonPopup(view, comment, position);
    }

    @Subscribe
    public void onEventMainThread(EBCommentDetailChildComment event) {
        // A child comment removed elsewhere lowers this moment's comment count; the adapter is
        // refreshed so the count display updates.
        if (event.comment.lMomId == momId) {
            moment.iCommentNum--;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a newly posted comment for this moment. A reply goes under its parent comment row; a
     * top-level comment goes directly after the latest-comments header.
     */
    @Subscribe
    public void onEventMainThread(CommentEvent event) {
        if (event.comment.lMomId == momId) {
            List<MaterialListComment> comments = adapter.getItems();
            // only a reply whose parent comment is in the list counts as added
            boolean commentAdded = false;
            if (event.comment.lParentComId != 0) {
                MaterialListComment mat;
                for (int i = 0; i < comments.size(); i++) {
                    mat = comments.get(i);
                    if (mat.type == 2) {
                        if (mat.commentEx != null) {
                            // Only a parent that is currently in the list receives the child. Its
                            // child count is raised by one so it matches the list.
                            if (mat.commentEx.lComId == event.comment.lParentComId) {
                                if (mat.commentEx.vChildComment == null) {
                                    mat.commentEx.vChildComment = new ArrayList<>();
                                }
                                mat.commentEx.vChildComment.add(event.comment);
                                mat.commentEx.iChildComNum = (short) (mat.commentEx.iChildComNum + 1);
                                adapter.notifyDataSetChanged();
                                commentAdded = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                // commentPos becomes the row after the first type 1 header. If no header exists,
                // one is appended. Example: with 4 rows, the header lands at index 4 and the
                // comment is inserted at 5; with 0 rows, the header is at 0 and the comment at 1.
                int commentPos = 0;
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).type == 1) {
                        commentPos = i + 1;
                        break;
                    }
                }
                if (commentPos == 0) {
                    if (adapter.getCount() == 0) {
                        commentPos = 1;
                    } else {
                        commentPos = adapter.getCount() + 1;
                    }
                    MaterialListComment temp = new MaterialListComment(1, "最新评论", null);
                    adapter.add(temp);
                }
                final int scrollPos = commentPos;
                MaterialListComment temp = new MaterialListComment(2, "", event.comment);
                adapter.insert(temp, commentPos);

                listView.clearFocus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the list header takes the first position
                        listView.smoothScrollToPosition(scrollPos + 1);
                    }
                });
                commentAdded = true;
            }
            if (commentAdded) {
                moment.iCommentNum++;
                // The first type 0 row, the comment-count header, has its count raised and is then
                // removed from the adapter rows.
                for (MaterialListComment mat : comments) {
                    if (mat != null && mat.type == 0) {
                        ++mat.count;
                        adapter.remove(mat);
                        break;
                    }
                }
                VerificationDialogHelper.showVerificationDialogForComment(this, event.comment);
            }
        }
        // This runs for every CommentEvent, including those for other moments, and switches to the
        // paging footer.
        setFooterState(2);
    }

    private void replyTo(MaterialListComment comment) {
        replyTarget = comment;
        // A target without comment data falls back to the default hint, the same as replying to
        // the moment itself.
        if (comment != null && comment.commentEx != null) {
            commentInput.setHint("回复 " + comment.commentEx.sNickname);
        } else {
            commentInput.restoreHint();
        }
        showCommentInput();
    }

    /**
     * Requests one page of comments starting at nextBeginID. A value of -1 only finishes the
     * loading state. In the callback, the nextBeginId field, not the parameter, decides whether
     * this response is treated as a first page.
     */
    private void loadComments(long nextBeginID) {
        if (nextBeginID == 0) {
            listView.startLoading();
        } else if (nextBeginID == -1) {
            listView.finishLoading();
            return;
        } else {
            listView.startLoading();
        }
        requestWupWithPolicy(new com.ixtebex.lang.wup.ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                refreshLayout.refreshComplete();
                // A missing network ends here, before the rebuild steps at the bottom, and shows
                // the empty footer.
                if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                    ToastHelper.showError("网络不给力~");
                    setFooterState(0);
                    return;
                } else {
                    int type = response.getResultCode(MomentDetailRequest2.class);
                    MomentDetailRsp detailRsp = response.getResult(MomentDetailRequest2.class);
                    if (type > -1 && detailRsp != null) {
                        if (nextBeginId == 0) {
                            commentList.clear();
                        }
                        initAdapter();
                        adapter.setMoment(moment = detailRsp.tMoment);
                        adapter.setFavors(detailRsp.vFavor);
                        momId = detailRsp.tMoment.lMomId;
                        ArrayList<MaterialListComment> list = MaterialListComment.wrapComments(detailRsp.vHotComment, 1);
                        // The hot-comment block and its count header are added only with the first
                        // page, so later pages never repeat them.
                        if (list != null && list.size() > 0 && nextBeginId == 0) {
                            MaterialListComment comment = new MaterialListComment(0, "评论", null);
                            if (detailRsp.tMoment != null) {
                                comment.setCount(detailRsp.tMoment.iCommentNum);
                            }
                            commentList.add(comment);
                            commentList.addAll(list);
                        }
                        if (nextBeginId == 0) {
                            MaterialListComment comment = new MaterialListComment(1, "最新评论", null);
                            commentList.add(comment);
                        }
                        list = MaterialListComment.wrapComments(detailRsp.vComment, 0);
                        if (list != null && list.size() > 0) {
                            commentList.addAll(list);
                        }
                        // A first page always adds the latest-comments header, so a size of 1
                        // means no comments arrived and the empty footer is shown.
                        if (commentList.size() > 1) {
                            setFooterState(2);
                        } else {
                            setFooterState(0);
                        }
                        emptyText.setVisibility(View.GONE);
                        nextBeginId = detailRsp.lNextBeginId;
                        // A positive cursor with no rows shows the retry message; otherwise the
                        // list stays in its loading state for the next page.
                        if (nextBeginId > 0) {
                            if (commentList.size() == 0) {
                                listView.showError("加载失败，点击重试");
                            } else {
                                listView.startLoading();
                            }
                        }
                    } else if (type == -600) { // 动态已被删除
                        EventBus.getDefault().post(new IdEvent(momId));
                        String message = "表情包被删除";
                        if (detailRsp != null && detailRsp.sMsg != null) {
                            message = detailRsp.sMsg;
                        }
                        ToastHelper.showError(message);
                    } else {
                        // A failed first page shows a toast and the empty footer; a failed later
                        // page shows retry text in the list instead.
                        if (nextBeginId == 0) {
                            if (detailRsp != null && !TextUtils.isEmpty(detailRsp.sMsg)) {
                                ToastHelper.showError(detailRsp.sMsg);
                            } else {
                                ToastHelper.showError("加载失败");
                            }
                            setFooterState(0);
                        } else {
                            listView.showError("加载失败，点击重试");
                        }
                    }
                }
                // Every response, including failures, asks for a rebuild. It only proceeds once
                // network detail has also arrived, which is already true for later pages.
                if (nextBeginID != 0) {
                    netDataLoaded = true;
                }
                needReload = true;
                uiHandler.sendEmptyMessage(0);
            }
        }, CachePolicy.ONLY_NET, new MomentDetailRequest2(emoticonId, nextBeginID));
    }

    @Override
    public void onCommentClick(Moment moment, int type) {
        // Only type 1 opens a top-level comment; other types are ignored here.
        if (type == 1) {
            commentInput.restoreHint();
            showCommentInput();
        }
    }

    /**
     * Locks the input and shows a status message until the post ends. A reply sends the target
     * comment's id as both the comment id and the reply id, together with the target's user id; a
     * top-level comment sends zeros for all three.
     */
    @Override
    public void onSubmit(String text, ArrayList<CommentItem> items) {
        commentInput.disableInput();
        isReplying = true;
        statusLayout.showMessage("正在发布评论～");
        long commentId = 0, replyId = 0, replyUid = 0;
        if (replyTarget != null && replyTarget.commentEx != null) {
            commentId = replyTarget.commentEx.lComId;
            replyId = commentId;
            replyUid = replyTarget.commentEx.lUid;
        }
        commentRequest = new PostCommentTask(10, text, items, momId, replyId, replyUid, commentId, 4,
                new CommentCallback(this, items));
        commentRequest.start();
    }

    /**
     * Acts only for mode 1 with a non-empty name. The editor is set to state 0 while the request
     * runs and to state 1 afterwards, whatever the result.
     */
    private void renameEmoticon(String msgString, Integer type) {
        if (emoticonBean == null || TextUtils.isEmpty(msgString) || type.intValue() != 1) return;
        KeyboardUtils.hideKeyboard(this, createLayout);
        loadingView.setVisibility(View.VISIBLE);
        createLayout.setState(0);
        UpdateEmoticonRequest.updateEmoticonName(UserModel.getProfile().tId.lUid, emoticonBean.emoticonId, msgString, new ResultCallback() {

            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                if (result.code == ErrorCode.CODE_OK) {
                    ToastHelper.showSuccess("修改名字成功！");
                    // The bean, header and listeners are updated only after the server accepts the
                    // name. EmoticonIndexEvent carries the renamed bean to other screens.
                    emoticonBean.emoticonName = msgString;
                    headerLayout.setEmoticonName(msgString);
                    createLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EmoticonIndexEvent(emoticonBean, 0));
                } else {
                    String message = result.message;
                    ToastHelper.showError(TextUtils.isEmpty(message) ? "修改名字失败！" : message);
                }
                createLayout.setState(1);
            }
        });
    }

    @Override
    public void onStart3(String filePath) {
    }

    @Override
    public void onProgress(String filePath, int progress) {
    }

    @Override
    public void onSuccess(String filePath, String path) {
        // The saved file is scanned into the media library even if the page is gone; the batch
        // tally is updated only while the activity is alive.
        MediaFileUtils.scanMediaFile(this, new File(path));
        if (!isDestroyed()) {
            onDownloadFinished(0);
        }
    }

    @Override
    public void onFailure(String filePath, String message) {
        if (!isDestroyed()) {
            onDownloadFinished(1);
        }
    }

    /**
     * Fetches package detail with the given cache policy and binds it as non-local data; for
     * ordinary packages this also starts the first comment page.
     */
    private void requestEmoticonDetail(long uid, String emoticonId, CachePolicy policy) {
        EmoticonDetailRequest.fetchDetail(uid, emoticonId, policy, new ResultCallback() {

            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) {
                    return;
                }
                EmoticonDetailBean data = result.getData(EmoticonDetailRequest.class);
                // When valid data arrives, a TextEvent2 is posted with the id of the bean bound
                // before this response.
                if (data != null && result.code > 0) {
                    if (emoticonBean != null) {
                        EventBus.getDefault().post(new TextEvent2(emoticonBean.emoticonId));
                    }
                }
                bindEmoticonDetail(data, result.code, false);
                // Network data sets netDataLoaded so a comment page that has already arrived can
                // rebuild. Cached data only hides the loading view when it has images.
                if (result.dataFrom == DataFrom.Net) {
                    netDataLoaded = true;
                }
                if (result.dataFrom == DataFrom.Cache) {
                    if (emoticonImgs != null && emoticonImgs.size() > 0) {
                        hideLoading();
                    }
                } else if (result.dataFrom == DataFrom.Net) {
                    hideLoading();
                    refreshLayout.refreshComplete();
                }
                uiHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Applies a package bean to the page. isDb is true for intent data and false for network data;
     * only network data starts comment loading, binds the bottom bar and may show phone
     * verification. A null bean changes nothing unless the code says the package is gone or the
     * network is down.
     */
    private void bindEmoticonDetail(EmoticonDetailBean bean, int code, boolean isDb) {
        if (bean != null) {
            emoticonBean = bean;
            // Ids containing the loved-package suffix get image-only display: no comment paging,
            // no footer, and needReload set so the next message 0 rebuilds.
            if (emoticonBean.emoticonId != null && emoticonBean.emoticonId.contains("_mystoreloveemoticon")) {
                isStoreEmoticon = true;
                needReload = true;
                setFooterState(3);
                if (isOwnEmoticon()) {
                    // For the owner's loved package the bottom bar is hidden and its margin
                    // removed, so the list reaches the bottom of the screen.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    refreshLayout.setLayoutParams(layoutParams);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isDb) {
                    loadComments(0);
                }
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // The owner's special package gets no settings menu; every other case shows the
            // settings icon that opens the title-bar menu.
            if (isOwnEmoticon() && isSpecialEmoticon(emoticonBean.emoticonId)) {
                getRightView().setVisibility(View.GONE);
            } else {
                setRightIcon(R.drawable.ic_title_bar_setting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickRightImage(v);
                    }
                });
            }
            if (!isDb) {
                bottomLayout.bindDetail(this, bean);
                // The verification dialog is shown unless the intent explicitly passes false for
                // this extra.
                if (getIntent().getBooleanExtra("ext_to_verification_phone", true)) {
                    VerificationDialogHelper.showVerificationDialog(this);
                }
            }
            headerLayout.bindDetail(this, bean);
            initAdapter();
            if (bean.emoticonList != null && bean.emoticonList.size() > 0) {
                emoticonImgs = bean.emoticonList;
                // Intent data is shown at once through message 1; network data waits for the
                // message 0 that the caller sends.
                if (isDb) {
                    uiHandler.sendEmptyMessage(1);
                }
            } else {
                emoticonImgs = new ArrayList<>();
            }
        }
        if (code == ErrorCode.CODE_OK || code == ErrorCode.ERR_NO_NETWORK) {
            // Reached only from network results with no bean. CODE_OK then means the package was
            // deleted, which sets isDeleted and blocks refresh, paging and rebuilds.
            // ERR_NO_NETWORK shows the network hint without marking the page deleted.
            if (bean == null && !isDb) {
                dismissLoading();
                if (adapter != null) {
                    adapter.clear();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
                layoutParams.bottomMargin = 0;
                refreshLayout.setLayoutParams(layoutParams);
                setFooterState(3);
                bottomLayout.setVisibility(View.GONE);
                if (code == ErrorCode.CODE_OK) {
                    ToastHelper.showError("表情包被删除了");
                    showEmptyText("表情包被删除了");
                    isDeleted = true;
                } else if (code == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    showEmptyText("请检查网络连接");
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TextEvent event) {
        if (event != null) {
            // Reloads detail only when the event names this package; IntParamEventI(1) is posted
            // for any non-null event.
            if (event.text.equals(emoticonId)) {
                needReload = true;
                requestEmoticonDetail(UserModel.getUid(), emoticonId, CachePolicy.ONLY_NET);
            }
            EventBus.getDefault().post(new IntParamEventI(1));
        }
    }

    @Subscribe
    public void onEventMainThread(IntFieldEvent event) {
        // The header may be absent before initView, so the picture count is updated only once it
        // exists.
        if (event != null && headerLayout != null) {
            headerLayout.updatePicNum(event.value);
        }
    }

    /** The comment input was closed without sending. */
    @Override
    public void onCancel() {
        hideCommentInput();
    }
}
