/*
 * Shows one comment above a paged, pull-to-refresh list of its replies, and lets the user reply to
 * it, delete it or report it. initView builds the views, initData reads the launch extras and
 * picks a mode from the "ext_from" value, and bindListeners wires paging, retry, refresh and the
 * input fragment. The mode decides which request class loadDetail and deleteComment send and which
 * result class is read back. nextBeginId is the shared paging cursor: 0 asks for the first page
 * and replaces the list, and -1 from the server means no more pages. PublishSuccessRunnable and
 * PublishingStatusRunnable reach this activity through CommentDetailListener and touch
 * inputFragment, statusLayout and publishTask, so those fields are package-visible.
 */
package com.duowan.bi.biz.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.CommentDetailRequest;
import com.bytedance.bdtracker.CommentExDetailTask;
import com.bytedance.bdtracker.CommentOperateRequest;
import com.bytedance.bdtracker.CommentRemoveTask;
import com.bytedance.bdtracker.DeleteCommentRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.CommentInputFragment;
import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.biz.comment.ResourceUploadThread;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.CommentEvent;
import com.duowan.bi.ebevent.CommentFlagEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.me.phoneverification.VerificationDialogHelper;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.tool.CommentDeleteHandler;
import com.duowan.bi.tool.CommentDeleteHelper;
import com.duowan.bi.tool.CommentViewHolder;
import com.duowan.bi.tool.MaterialCommentPresenter;
import com.duowan.bi.tool.MaterialEditListAdapter;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.MenuPopupWindow;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.statuslayout.BiCommStatusLayout;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.CommentExDetailRsp;
import com.duowan.bi.wup.ZB.EServerErrorCode;
import com.duowan.bi.wup.ZB.OperateCommentRsp;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.KeyboardUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The input fragment calls back into onSubmit and onCancel through CommentSubmitListener; initView
 * registers this activity as that listener.
 */
public class CommentDetailActivity extends BaseActivity implements CommentInputFragment.CommentSubmitListener {

    /**
     * The title-bar back only leaves the page when inputFragment.confirmDiscard() returns false; a
     * true result keeps the page open.
     */
    @Override
    protected void onBackClick() {
        if (!inputFragment.confirmDiscard()) {
            super.onBackClick();
        }
    }

    private LinearLayout headerView;
    private TextView headerTitle;
    private BiPtrFrameLayout ptrLayout;
    private BiBaseListView listView;
    private BiListViewFooter footer;
    private CommentViewHolder materialController;
    /**
     * Set in onSubmit. onBackPressed checks it to cancel the running upload instead of leaving,
     * and clears it there.
     */
    boolean uploading = false;

    private MaterialEditListAdapter adapter;

    /**
     * The list item the next reply is addressed to. When it is null, onSubmit falls back to the
     * uid and id of the main comment.
     */
    private MaterialListComment replyTarget;

    /**
     * Adds a 30dp section title row to the end of the inflated header layout, so it must run after
     * headerView is inflated and before the header is added to the list.
     */
    private void shouldReturnToMain() {
        headerTitle = new TextView(this);
        headerTitle.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils2.dpToPx(30));
        headerTitle.setText("所有评论");
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils2.dpToPx(12));
        headerTitle.setTextColor(Color.parseColor("#CCCCCC"));
        headerTitle.setPadding(DensityUtils2.dpToPx(6.7f), 0, 0, 0);
        headerTitle.setLayoutParams(tvlp);
        headerView.addView(headerTitle);
    }


    /**
     * Maps the mode to the code passed to materialController.bind and as the last
     * CommentOperateRequest argument: 1 for reply, 2 for main, 3 for other-reply, 0 otherwise. The
     * fromType groups do not overlap, so the order of checks does not change the result.
     */
    private int bindTitleBar() {
        if (isReplyDetail()) {
            return 1;
        } else if (isMainDetail()) {
            return 2;
        } else if (isOtherReplyDetail()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Produces commentType. Other-reply gives 4, main gives 3, and every other case, including
     * both reply modes, gives 0; for example fromType 4 yields 0.
     */
    private int initStatusBar() {
        if (isOtherReplyDetail()) {
            return 4;
        } else if (isMainDetail()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Both request classes carry nextBeginId as the page cursor and locationComId; only the reply
     * modes also send commentType. An unknown mode returns null, which loadDetail treats as
     * nothing to load.
     */
    private WupRequest createRequest() {
        if (isReplyDetail() || isOtherReplyDetail()) {
            return new CommentExDetailTask(comment.lMomId, comment.lComId, locationComId, nextBeginId, commentType);
        } else {
            if (isMainDetail()) {
                return new CommentDetailRequest(comment.lMomId, comment.lComId, locationComId, nextBeginId);
            } else {
                return null;
            }
        }
    }

    /**
     * The three mode checks split fromType 1 to 6 into pairs; any other value, such as the -1
     * default for a missing extra, matches none of them.
     */
    private boolean isReplyDetail() {
        return fromType == 3 || fromType == 4;
    }

    private boolean isOtherReplyDetail() {
        return fromType == 5 || fromType == 6;
    }

    private boolean isMainDetail() {
        return fromType == 1 || fromType == 2;
    }

    /**
     * Paging cursor: refresh resets it to 0, each successful response replaces it with
     * lNextBeginId, and -1 means the server has no more pages.
     */
    private long nextBeginId;

    private int commentType;

    private void loadDetail() {
        final WupRequest request = createRequest();
        // Stops the refresh indicator so that a pull-to-refresh in an unknown mode does not stay
        // spinning.
        if (request == null) {
            ptrLayout.refreshComplete();
            return;
        }

        showLoading();
        listView.startLoading();

        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse result) {
                // Runs first so the refresh indicator and loading view end on every outcome,
                // including the no-network return below.
                ptrLayout.refreshComplete();
                dismissLoading();

                int code = parseResultCode(result);
                // The transport code is checked before the parsed result, so with no network the
                // list shows a retry message and nothing else is read.
                if (ResponseCode.ERR_NET_NULL == result.getCode()) {
                    ToastHelper.showError("网络不给力~");
                    listView.showError("当前没网络，点击重试");
                    return;
                }

                CommentExDetailRsp rsp = parseDetailRsp(result);

                // A non-negative result code with a body counts as success. rsp.tComment rebinds
                // the header and replaces the comment field, so later delete, report and reply
                // calls use the server copy.
                if (code > -1 && rsp != null) {
                    bindReplyComment(rsp.tComment);

                    int itemsSize = 0;
                    ArrayList<MaterialListComment> data = new ArrayList<>();
                    ArrayList<CommentEx> commentExArrayList = rsp.vComment;

                    ArrayList<MaterialListComment> list = MaterialListComment.wrapComments(commentExArrayList, 0);
                    if (list != null)
                        itemsSize = list.size();
                    if (itemsSize > 0) {
                        data.addAll(list);
                    }
                    // The second argument is true only while nextBeginId is still 0, so the first
                    // page replaces the list and later pages append. Both this call and
                    // scrollToLocation rely on the old cursor, which is why nextBeginId is only
                    // overwritten afterwards.
                    adapter.setItems(data, nextBeginId == 0);
                    scrollToLocation(commentExArrayList);
                    nextBeginId = rsp.lNextBeginId;
                    // Example: a first page with 20 items and lNextBeginId 57 ends in
                    // finishLoading, and the next load-more sends 57. An empty page that still
                    // reports more pages is shown as an error with retry.
                    if (nextBeginId == -1) { // 没有更多
                        listView.showContent();
                    } else if (data.size() == 0) {
                        listView.showError("加载失败，点击重试");
                    } else {
                        listView.finishLoading();
                    }
                } else if (code == EServerErrorCode.E_ERROR_CODE_NOT_EXIST.value() ||
                        code == EServerErrorCode.E_ERROR_CODE_MOMENT_DELETE.value() ||
                        code == EServerErrorCode.E_ERROR_CODE_COMMENT_DELETE.value()) {
                    // Not-exist, moment-deleted and comment-deleted codes close the page, showing
                    // the server message when there is one and a default text otherwise.
                    ToastHelper.showError(rsp != null && !TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "评论被删除");
                    finish();
                } else {
                    listView.showError("加载失败，点击重试");
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    /**
     * Both branches have the same shape and differ only in the request class: main mode sends
     * DeleteCommentRequest, and the reply modes send CommentRemoveTask with commentType. On
     * success sendChildComment posts an event and closes the page. An unknown mode sends nothing.
     */
    private void deleteComment() {
        if (isMainDetail()) {
            DeleteCommentRequest request = new DeleteCommentRequest(comment.lMomId, comment.lComId, 0);
            Wup.newTask(hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
                @Override
                public void onResult(WupResponse result) {
                    if (ResponseCode.ERR_NET_NULL == result.getCode()) {
                        ToastHelper.showError("网络不给力~");
                        return;
                    }
                    int ret = result.getResultCode(DeleteCommentRequest.class);
                    RemoveCommentExRsp detail = result.getResult(DeleteCommentRequest.class);
                    if (ret >= 0 && detail != null) {
                        sendChildComment(comment);
                    } else {
                        ToastHelper.showError(detail != null && !TextUtils.isEmpty(detail.sMsg) ? detail.sMsg : "删除失败");
                    }
                }
            });
        } else if (isReplyDetail() || isOtherReplyDetail()) {
            CommentRemoveTask request = new CommentRemoveTask(comment.lMomId, comment.lComId, 0, commentType);
            Wup.newTask(hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
                @Override
                public void onResult(WupResponse result) {
                    if (ResponseCode.ERR_NET_NULL == result.getCode()) {
                        ToastHelper.showError("网络不给力~");
                        return;
                    }
                    int ret = result.getResultCode(CommentRemoveTask.class);
                    RemoveCommentExRsp detail = result.getResult(CommentRemoveTask.class);
                    if (ret >= 0 && detail != null) {
                        sendChildComment(comment);
                    } else {
                        ToastHelper.showError(detail != null && !TextUtils.isEmpty(detail.sMsg) ? detail.sMsg : "删除失败");
                    }
                }
            });
        }
    }

    private MenuPopupWindow popupWindow;

    /**
     * fromType 4 gets a detail icon with its own layout rules and right margin, and
     * onClickRightImage opens the moment for it. Every other mode gets the settings icon, which
     * opens the delete/report menu.
     */
    private void setupRightButton() {
        if (fromType == 4) {
            ImageView view = setRightIcon(R.drawable.titlebar_right_detail_selector);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeParams.setMargins(0, 0, DensityUtils2.dpToPx(6.7f), 0);
            view.setLayoutParams(relativeParams);
        } else {
            setRightIcon(R.drawable.ic_title_bar_setting);
        }
    }

    /**
     * The confirm text is set on the negative button and the cancel text on the positive one. The
     * listener runs deleteComment only for which == 0; any other button only dismisses.
     */
    private void showDeleteDialog() {
        final AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setTitle("提示")
                .setMessage("你确定要删除这条评论吗？")
                .setNegativeText("确定")
                .setPositiveText("取消")
                .setPositiveTextColor(0xff999999)
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) { // 确认
                            deleteComment();
                        } else {
                            dialog.dismiss();
                        }

                    }
                })
                .show();
    }

    /**
     * After the user confirms, the request sends operation value 2 together with the bindTitleBar
     * code. The isDestroyed check stops the callback from touching the UI once the activity is
     * gone.
     */
    private void showReportDialog() {
        DialogUtils.createConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showLoadingWithMessage("请等待……");
                    CommentOperateRequest request = new CommentOperateRequest(comment.lMomId, comment.lComId,
                            2, bindTitleBar());
                    requestWupWithPolicy(new ResultCallback() {
                        @Override
                        public void onResult(WupResponse result) {
                            if (!isDestroyed()) {
                                dismissLoading();
                                int resultCode = result.getResultCode(CommentOperateRequest.class);
                                OperateCommentRsp rsp = result.getResult(CommentOperateRequest.class);
                                if (rsp != null && resultCode > -1) {
                                    ToastHelper.showSuccess("举报成功");
                                } else {
                                    ToastHelper.showError("举报失败");
                                }
                            }
                        }
                    }, CachePolicy.ONLY_NET, request);
                }
            }
        });
    }

    /**
     * Id of the reply to scroll to on the first page; 0 means no scrolling.
     */
    private long locationComId;

    /**
     * Launch mode from the "ext_from" extra, or -1 when the extra is missing.
     */
    private int fromType;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtFrom {
    }

    CommentInputFragment inputFragment;

    BiCommStatusLayout statusLayout;

    private View rootView;

    /**
     * Overwritten in initData with the extra, which defaults to -1. It is passed on to
     * openMomentDetail and PostCommentTask.
     */
    private int momentListType = -2;

    @Override
    public void initData() {
        momentListType = getIntent().getIntExtra("ext_moment_list_type", -1);
        comment = (CommentEx) getIntent().getSerializableExtra("ext_comment");
        locationComId = getIntent().getLongExtra("ext_comment_location_comid", 0);
        fromType = getIntent().getIntExtra("ext_from", -1);
        // commentType has to be set here, before adapter.setItemStyle, createRequest and
        // bindReplyComment read it.
        commentType = initStatusBar();

        adapter = new MaterialEditListAdapter(this, isReplyDetail() ? 1 :
                isMainDetail() ? 2 : 0);
        adapter.setItemStyle(commentType);
        listView.setAdapter(adapter);
        // fromType 1 and 2 share list type 2, 3 and 4 share list type 4, and 5 and 6 share list
        // type 6. Within each pair the controller class differs between the odd and the even
        // value.
        if (fromType == 1) {
            adapter.setListType(2);
            materialController = new CommentDeleteHelper(this, headerView);
        } else if (fromType == 2) {
            adapter.setListType(2);
            materialController = new CommentDeleteHelper(this, headerView);
        } else if (fromType == 3) {
            adapter.setListType(4);
            materialController = new MaterialCommentPresenter(this, headerView);
        } else if (fromType == 4) {
            adapter.setListType(4);
            materialController = new CommentDeleteHandler(this, headerView);
        } else if (fromType == 5) {
            adapter.setListType(6);
            materialController = new MaterialCommentPresenter(this, headerView);
        } else if (fromType == 6) {
            adapter.setListType(6);
            materialController = new CommentDeleteHandler(this, headerView);
        }
        // A like reports an event keyed with "-true" and posts a CommentFlagEvent tagged with the
        // adapter's hash. An unlike only reports the "-false" event.
        materialController.setItemListener(new MaterialEditListAdapter.FavorListener() {
            @Override
            public void onLike(MaterialListComment likeComment) {
                if (likeComment != null) {
                    EventReporter.reportEventDefault(adapter.getFavorSource(), adapter.buildCommentKey(likeComment) + "-" + String.valueOf(true));
                    CommentFlagEvent commentFlagEvent = new CommentFlagEvent(adapter.hashCode(), true, likeComment.commentEx, 0);
                    EventBus.getDefault().post(commentFlagEvent);
                }
            }

            @Override
            public void onUnlike(MaterialListComment likeComment) {
                EventReporter.reportEventDefault(adapter.getFavorSource(), adapter.buildCommentKey(likeComment) + "-" + String.valueOf(false));
            }
        });

        setupRightButton();

        // The child list is emptied before binding, and the reply list is filled by loadDetail
        // instead. A missing comment closes the page at once.
        if (comment != null) {
            if (comment.vChildComment != null)
                comment.vChildComment.clear();
            bindReplyComment(comment);
            loadDetail();
        } else {
            finish();
        }
    }

    /**
     * Load-more and the footer's retry both call loadDetail with the current cursor.
     * Pull-to-refresh first resets the cursor to 0, so the reply comes back as a first page and
     * replaces the list.
     */
    @Override
    public void bindListeners() {
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDetail();
            }
        });
        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });

        adapter.setCommentClickListener(new MaterialEditListAdapter.CommentClickListener() {
            @Override
            public void onItemClick(View view, MaterialListComment comment) {
                // Only type 2 items that carry a commentEx become the reply target; clicks on
                // other items are ignored.
                if (comment.type == 2 && comment.commentEx != null) {
                    setReplyTarget(comment);
                }
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                dismissLoading();
                nextBeginId = 0;
                loadDetail();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        inputFragment.setSubmitListener(this);
        // Debounces layout changes. Each layout pass cancels the pending runnable and schedules it
        // again 200ms later, so only the last pass in a burst runs. notifyIfIdle is then called
        // only while the activity is alive and the keyboard is hidden.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private Runnable layoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }

                    if (KeyboardUtils.isKeyboardShowing(rootView)) {
                        return;
                    }

                    inputFragment.notifyIfIdle();
                }
            };

            @Override
            public void onGlobalLayout() {
                rootView.removeCallbacks(layoutRunnable);
                rootView.postDelayed(layoutRunnable, 200);
            }
        });
    }

    @Override
    public boolean initView() {
        // Registered before anything else; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.comment_detail_activity);
        setTitleText("评论详情");

        ptrLayout = (BiPtrFrameLayout) findViewById(R.id.content_ptr);
        listView = (BiBaseListView) findViewById(R.id.comment_lv);

        // The header is inflated with no parent, gets the section title, and is added as a list
        // header. scrollToLocation's getHeaderViewsCount counts this header.
        headerView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.material_edit_list_comment_item, null);
        shouldReturnToMain();
        headerView.setBackgroundColor(Color.parseColor("#ffffff"));
        listView.addHeaderView(headerView);

        footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        // The footer is the data-load displayer, so startLoading, finishLoading, showContent and
        // showError in loadDetail drive what it shows.
        listView.setDataLoadDisplayer(footer);
        listView.setBackgroundColor(Color.parseColor("#fafafa"));
        rootView = findViewById(R.id.act_root_view);
        statusLayout = (BiCommStatusLayout) findViewById(R.id.status_layout);
        statusLayout.setIconResource(R.drawable.loading_zzz_anim, true);
        statusLayout.setClickableState(true);
        inputFragment = (CommentInputFragment) getSupportFragmentManager()
                .findFragmentById(R.id.comment_input_fragment);
        inputFragment.setSubmitListener(this);
        return true;
    }

    /**
     * Only in fromType 4, with a comment present, does tapping the title open the moment detail
     * and close this page.
     */
    @Override
    public void onTitleTextClick() {
        if (comment != null && fromType == 4) {
            NavigationUtils.openMomentDetail(this, momentListType, comment.lMomId);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data and use request code 3889 are forwarded to the
        // input fragment.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 3889) {
                inputFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * During an upload, back cancels the upload instead of leaving: it stops publishTask, hides
     * the status layout, re-enables input and clears the flag. Otherwise the page closes only when
     * inputFragment.isLazyLoad() returns false.
     */
    @Override
    public void onBackPressed() {
        if (uploading) {
            if (publishTask != null) {
                publishTask.cancelAll();
            }
            statusLayout.hide();
            inputFragment.enableInput();
            uploading = false;
            ToastHelper.showText("已取消");
        } else if (!inputFragment.isLazyLoad()) {
            super.onBackPressed();
        }
    }


    /**
     * fromType 4 navigates to the moment instead of showing a menu. A second tap while the menu is
     * showing dismisses it and clears popupWindow, so the button toggles the menu.
     */
    @Override
    public void onClickRightImage(View v) {
        if (comment != null && fromType == 4) {
            NavigationUtils.openMomentDetail(this, momentListType, comment.lMomId);
            finish();
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        if (comment != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return;
            }
            MenuPopupWindow.Builder builder = new MenuPopupWindow.Builder(CommentDetailActivity.this);
            // The menu offers delete when the current uid matches the comment's lUid, and report
            // otherwise.
            if (UserModel.getUid() == comment.lUid) {
                builder.setItems(new String[]{"删　除"}, new int[]{R.drawable.ic_menu_remove});
            } else {
                builder.setItems(new String[]{"举　报"}, new int[]{R.drawable.ic_menu_report});
            }
            builder.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int position, CharSequence text) {
                    // Items are matched by their label text, so the labels passed to setItems and
                    // the strings compared here must stay identical, including the full-width
                    // space.
                    if ("删　除".equals(text)) {
                        showDeleteDialog();
                    } else if ("举　报".equals(text)) {
                        showReportDialog();
                    }
                }
            });
            popupWindow = builder.create();
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only comments on the same moment whose parent is the comment shown here are appended. The
     * item count is read after adding, and scrolling to count + 1 reaches past the last reply,
     * allowing for the header row.
     */
    @Subscribe
    public void onEventMainThread(CommentEvent event) {
        if (comment != null && event.comment.lMomId == comment.lMomId && event.comment.lParentComId == comment.lComId) {
            adapter.add(new MaterialListComment(2, "", event.comment));
            listView.clearFocus();
            final int totalItemCount = adapter.getCount();
            // The @Subscribe annotation uses the default thread mode, which delivers the event on
            // the posting thread, so the scroll is posted through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(totalItemCount + 1);
                }
            });
            VerificationDialogHelper.showVerificationDialogForComment(this, event.comment);
        }
    }

    /**
     * Forwards to setReplyTarget.
     */
    static void access$6000(CommentDetailActivity activity, MaterialListComment comment) {
        activity.setReplyTarget(comment);
    }

    @Override
    public int getPageId() {
        return 2;
    }

    /**
     * When input is cancelled, the reply target falls back to the main comment.
     */
    @Override
    public void onCancel() {
        setReplyTarget(null);
    }

    /**
     * Replaces the comment field and redraws the header through materialController at position 0,
     * using the current mode code. A null target changes nothing. The header's top and bottom
     * lines are hidden when the controller has them.
     */
    private void bindReplyComment(CommentEx target) {
        comment = target;
        if (comment != null) {
            inputFragment.setHintText("回复 " + target.sNickname);
            inputFragment.restoreHint();
            MaterialListComment listComment = new MaterialListComment(2, "", comment);
            materialController.setSelectedIndex(commentType);
            materialController.bind(null, listComment, 0, bindTitleBar());
            if (materialController.getTopLine() != null)
                materialController.getTopLine().setVisibility(View.GONE);
            if (materialController.getBottomLine() != null)
                materialController.getBottomLine().setVisibility(View.GONE);
        }
    }

    /**
     * Posts EBCommentDetailChildComment, tagged with the adapter's hash, for the given comment,
     * then closes the page. It is only reached after a successful delete.
     */
    private void sendChildComment(CommentEx parent) {
        EBCommentDetailChildComment event =
                new EBCommentDetailChildComment(adapter.hashCode(), true, parent, 1);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Must use the same class as createRequest for each mode, otherwise the result would be looked
     * up under the wrong key; for example fromType 2 reads CommentDetailRequest. An unknown mode
     * gives -1, which loadDetail treats as a failure.
     */
    private int parseResultCode(WupResponse result) {
        if (isReplyDetail() || isOtherReplyDetail()) {
            return result.getResultCode(CommentExDetailTask.class);
        } else if (isMainDetail()) {
            return result.getResultCode(CommentDetailRequest.class);
        } else {
            return -1;
        }
    }

    /**
     * Mirrors parseResultCode: the same class per mode, and null for an unknown mode.
     */
    private CommentExDetailRsp parseDetailRsp(WupResponse result) {
        if (isReplyDetail() || isOtherReplyDetail()) {
            return result.getResult(CommentExDetailTask.class);
        } else if (isMainDetail()) {
            return result.getResult(CommentDetailRequest.class);
        } else {
            return null;
        }
    }

    /**
     * The latest post task. PublishSuccessRunnable shows the success UI only when its task equals
     * this field, and onBackPressed cancels it.
     */
    ResourceUploadThread publishTask;

    /**
     * The comment shown in the header; its lMomId and lComId key every request this page sends.
     */
    private CommentEx comment;

    /**
     * A target with a commentEx sets the hint to reply to that nickname and focuses the input. A
     * null target, or one without a commentEx, restores the default hint, and onSubmit then
     * addresses the main comment.
     */
    void setReplyTarget(MaterialListComment commentEx) {
        replyTarget = commentEx;
        if (replyTarget != null && commentEx.commentEx != null) {
            inputFragment.setHint("回复 " + commentEx.commentEx.sNickname);
            inputFragment.focusInput();
        } else {
            inputFragment.restoreHint();
        }
    }

    private void scrollToLocation(ArrayList<CommentEx> vComment) {
        // Runs only for a first page and a non-zero locationComId, and selects the first match.
        // Example: a match at index 3 with one header view selects row 4.
        if (nextBeginId == 0 && locationComId != 0) {
            for (int i = 0, size = vComment.size(); i < size; i++) {
                CommentEx commentEx = vComment.get(i);
                if (commentEx != null && commentEx.lComId == locationComId) {
                    listView.setSelection(i + listView.getHeaderViewsCount());
                    break;
                }
            }
        }
    }

    /**
     * The four extras written here are the ones initData reads back; "from" picks the mode, 1 to
     * 6.
     */
    public static void start(Context context, int momentListType, CommentEx commentEx, long locationComId, int from) {
        Intent intent = new Intent(context, CommentDetailActivity.class)
                .putExtra("ext_comment", commentEx)
                .putExtra("ext_comment_location_comid", locationComId)
                .putExtra("ext_moment_list_type", momentListType)
                .putExtra("ext_from", from);
        context.startActivity(intent);
    }


    @Override
    public void onSubmit(String comment, ArrayList<CommentItem> items) {
        inputFragment.disableInput();
        uploading = true;
        if (items != null && items.size() > 0) {
            statusLayout.showMessage("正在上传资源～");
        } else {
            statusLayout.showMessage("正在发布评论～");
        }

        // The parent is always the main comment, while the recipient and target ids follow the
        // reply target when there is one. Example: replying to an item with uid 42 and id 900
        // under comment 100 gives parent 100, toUid 42 and replyTargetId 900.
        long parentComId = this.comment.lComId;
        long toUid;
        long replyTargetId;
        if (replyTarget != null && replyTarget.commentEx != null) {
            toUid = replyTarget.commentEx.lUid;
            replyTargetId = replyTarget.commentEx.lComId;
        } else {
            toUid = this.comment.lUid;
            replyTargetId = this.comment.lComId;
        }

        // The new task replaces publishTask before reset() is called, so PublishSuccessRunnable's
        // equality check matches this task and not an earlier one.
        publishTask = new PostCommentTask(momentListType, comment, items, this.comment.lMomId,
                parentComId, toUid, replyTargetId, commentType,
                new CommentDetailListener(this, items));
        publishTask.reset();
    }

}
