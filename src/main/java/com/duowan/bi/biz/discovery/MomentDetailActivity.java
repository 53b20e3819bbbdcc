/*
 * Shows one moment as a list header with its comments paged below it, and lets the user favor it,
 * follow its author, delete their own moment or report someone else's, and post comments or
 * replies through the embedded comment input fragment. initData reads the intent extras and either
 * draws the passed moment at once or waits for the server, then loadDetail fetches pages of
 * comments using the nextBeginId cursor. Each response rebuilds or extends the adapter and
 * refreshes the header view. EventBus events, registered in initView and released in onDestroy,
 * keep comment counts, child replies and the author relation in step with other screens. The
 * posting flag links onSubmit to onBackPressed.
 */
package com.duowan.bi.biz.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.yy.mobile.util.NetworkUtils;
import com.bytedance.bdtracker.PostFavorRequest;
import com.bytedance.bdtracker.DeleteMomentRequest;
import com.bytedance.bdtracker.MomentDetailRequest2;
import com.bytedance.bdtracker.ModRelationRequest;
import com.bytedance.bdtracker.ReportRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.CommentInputFragment;
import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.CommentEvent;
import com.duowan.bi.ebevent.CommentFlagEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.ebevent.FavorChangedEvent;
import com.duowan.bi.ebevent.IdEvent;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.me.phoneverification.VerificationDialogHelper;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.tool.MaterialEditListAdapter;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.BiEmptyView;
import com.duowan.bi.view.BiListContentLoadingView;
import com.duowan.bi.view.MenuPopupWindow;
import com.duowan.bi.view.MomentDetailView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.statuslayout.BiCommStatusLayout;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.MomentDetailRsp;
import com.duowan.bi.wup.ZB.PostFavorRsp;
import com.duowan.bi.wup.ZB.RemoveMomentRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.KeyboardUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the header view's action listener, so favor, comment and follow taps arrive in
 * onMomentAction, and as the input fragment's submit listener, so onSubmit and onCancel are driven
 * from the fragment.
 */
public class MomentDetailActivity extends BaseActivity implements MomentDetailView.OnMomentDetailActionListener,
        CommentInputFragment.CommentSubmitListener {
    /**
     * Overwritten in initData from the intent (default -1), then passed on to bindMoment,
     * CommentDetailActivity, event reports and PostCommentTask.
     */
    private int listType = -2;
    private BiPtrFrameLayout refreshLayout;
    private BiBaseListView listView;
    private BiListViewFooter footerView;
    private BiEmptyView emptyView;
    private BiListContentLoadingView loadingView;
    private MaterialEditListAdapter adapter;
    private MomentDetailView momentView;
    private View rootView;
    private MenuPopupWindow popupMenu;
    /**
     * A value of -1 after initData, with no moment extra, means nothing can be loaded; initData
     * then only shows an error toast.
     */
    private long momentId = -1;
    /**
     * Read with a default of -1, so the jump to the first comment row in initData happens only
     * when a caller explicitly passes 0.
     */
    private long commentId = 0;
    /**
     * Paging cursor sent with every detail request: 0 asks for the first page, which also gets
     * section headers and a first-page flag to the adapter. After each successful response it
     * takes the server's lNextBeginId.
     */
    private long nextBeginId = 0;
    private boolean needComment = false;
    private Moment moment;
    /**
     * Comment being replied to; set by setReplyTarget, cleared by onCancel, and read in onSubmit
     * to fill the reply ids.
     */
    private MaterialListComment replyComment;

    CommentInputFragment commentFragment;
    PostCommentTask commentSender;
    /**
     * Set in onSubmit; while true, the back key cancels the pending post instead of leaving the
     * page.
     */
    boolean posting = false;

    BiCommStatusLayout statusLayout;

    @Override
    protected void onBackClick() {
        // The page is left only when confirmDiscard returns false; a true result keeps the
        // activity open.
        if (!commentFragment.confirmDiscard()) {
            super.onBackClick();
        }
    }

    @Override
    public void initData() {
        listType = getIntent().getIntExtra("extra_moment_list_type", -1);
        momentId = getIntent().getLongExtra("extra_moment_id", -1);
        moment = (Moment) getIntent().getSerializableExtra("extra_moment");
        needComment = getIntent().getBooleanExtra("extra_need_comment", false);
        commentId = getIntent().getLongExtra("extra_comment_id", -1);
        // Two entry paths. With only an id, the adapter is created now and the header view appears
        // later, once a response carries tMoment. With a full moment, the header is drawn from the
        // intent data and then refreshed by the load.
        if (moment == null) {
            if (momentId == -1) {
                ToastHelper.showError("数据出错了~");
                return;
            }
            // showMoment is not called on this path, so the adapter must be created here;
            // loadDetail's callback calls adapter.setItems and would otherwise find it null.
            initCommentAdapter();
            loadDetail();
        } else {
            // The passed moment's id replaces any extra_moment_id value, so later requests and
            // events use the moment's own id.
            momentId = moment.lMomId;
            showMoment(moment);
            loadDetail();
            if (needComment) {
                // Focus is requested through the main handler 400 ms later rather than
                // immediately.
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentFragment.focusInput();
                    }
                }, 400);
            }
        }

        // getHeaderViewsCount is the list position of the first adapter row, so this scrolls past
        // the moment header to the comments.
        if (commentId == 0) {
            listView.setSelection(listView.getHeaderViewsCount());
        }

    }

    @Override
    public void bindListeners() {
        // Load-more and the footer's retry both reuse the current cursor, so they fetch the next
        // page, or repeat the page that failed.
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDetail();
            }
        });
        footerView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // With no network the toast is only a hint; loadDetail still runs and its callback
                // handles the network-null result.
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                // Resetting the cursor makes the next response replace the list and rebuild the
                // section headers.
                nextBeginId = 0;
                loadDetail();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout in, View content, View header) {
                return checkContentCanBePulledDown(in, content, header);
            }
        });

        // Every layout pass cancels and reposts the runnable, so it runs only after the layout has
        // stayed unchanged for 400 ms, for example after the keyboard finishes closing.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can fire after the activity is gone, hence the
                    // destroyed check before touching the fragment.
                    if (!isDestroyed() && !KeyboardUtils.isKeyboardShown(rootView)) {
                        commentFragment.notifyIfIdle();
                    }
                }
            };

            @Override
            public void onGlobalLayout() {
                rootView.removeCallbacks(runnable);
                rootView.postDelayed(runnable, 400);
            }
        });
    }

    @Override
    public boolean initView() {
        // Registered before any view exists; the handlers guard against a missing header or moment
        // only in places, and onDestroy removes the registration.
        EventBus.getDefault().register(this);
        setContentView(R.layout.moment_detail_activity);
        refreshLayout = findViewById(R.id.pull_to_refresh_framelayout);
        listView = findViewById(R.id.listview);

        footerView = new BiListViewFooter(this);
        loadingView = new BiListContentLoadingView(this);
        loadingView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // One 350 dp height is shared by the loading and empty footers, so swapping between them
        // keeps the list height the same.
        int height = DensityUtils.dip2px(this, 350.0);
        loadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        loadingView.setPadding(0, DensityUtils.dip2px(this, 20.0), 0, 0);
        emptyView = new BiEmptyView(this);
        emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        emptyView.setMessage("空");
        // The loading footer stays until the first response replaces it through setFooterState.
        setFooterState(1);
        rootView = findViewById(R.id.act_root_view);
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.setIconResource(R.drawable.loading_zzz_anim, true);
        statusLayout.setClickableState(true);

        setRightIcon(com.duowan.bi.R.drawable.ic_title_bar_setting);

        setTitleText("详　情");


        // The fragment comes from the layout and must be present: onBackClick, onBackPressed and
        // the reply methods use it without null checks.
        commentFragment = (CommentInputFragment) getSupportFragmentManager().findFragmentById(R.id.comment_input_fragment);
        commentFragment.setSubmitListener(this);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a comment is being posted, back cancels the send task, hides the status overlay
        // and re-enables input instead of leaving. Otherwise the activity closes only if the
        // fragment's isLazyLoad returns false.
        if (posting) {
            if (commentSender != null) {
                commentSender.cancelAll();
            }
            statusLayout.hide();
            commentFragment.enableInput();
            posting = false;
            ToastHelper.showText("已取消");
        } else if (!commentFragment.isLazyLoad()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickRightImage(View v) {
        // A second tap on the title-bar icon closes the open menu instead of opening another one.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
            return;
        }

        int[] iconIds;
        String[] itemNames;
        // The menu has one item: delete for the author, report for anyone else. The click handler
        // matches on these exact titles, full-width space included, so the labels must stay in
        // sync.
        if (isOwnMoment()) {
            itemNames = new String[]{"删　除"};
            iconIds = new int[]{R.drawable.ic_menu_remove};
        } else {
            itemNames = new String[]{"举　报"};
            iconIds = new int[]{R.drawable.ic_menu_report};
        }
        MenuPopupWindow.Builder builder = new MenuPopupWindow.Builder(this);
        builder.setItems(itemNames, iconIds);
        builder.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CharSequence title) {
                if ("删　除".equals(title)) {
                    // Ownership is checked again at click time, because the moment or the login
                    // state may have changed while the menu was open.
                    if (isOwnMoment()) {
                        showDeleteConfirm();
                    }
                } else if ("举　报".equals(title)) {
                    if (UserModel.isLoggedIn()) {
                        reportMoment();
                    } else {
                        NavigationUtils.openLogin(MomentDetailActivity.this);
                    }
                }
            }
        });
        popupMenu = builder.create();
        popupMenu.setTouchable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.showAsDropDown(v);
    }

    private void reportMoment() {
        DialogUtils.createConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only which == 0 sends the report; any other button does nothing.
                if (which == 0) {
                    showLoadingWithMessage("请等待……");
                    ReportRequest req = new ReportRequest(momentId);
                    requestWup(new ResultCallback() {
                        @Override
                        public void onResult(WupResponse response) {
                            if (!isDestroyed()) {
                                // The report counts as successful only when the result code is
                                // non-negative and the Boolean result is true.
                                int code = response.getResultCode(ReportRequest.class);
                                Boolean rsp = response.getResult(ReportRequest.class);
                                if (code > -1 && rsp) {
                                    ToastHelper.showSuccess("举报成功");
                                } else {
                                    ToastHelper.showError("举报失败");
                                }
                            }
                            // The loading dialog is dismissed whether or not the activity was
                            // destroyed.
                            dismissLoading();
                        }
                    }, CachePolicy.ONLY_NET, req);
                }
            }
        });
    }

    /**
     * True only when a logged-in profile exists and its uid equals the moment author's uid. It
     * stays false while moment is null, for example when the page was opened by id and the first
     * load has not returned yet.
     */
    private boolean isOwnMoment() {
        UserProfile profile = UserModel.getProfile();
        boolean result = profile != null
                && profile.tId != null
                && moment != null
                && profile.tId.lUid == moment.lUid;
        return result;
    }

    private void loadDetail() {
        // Each request carries the moment id and the current cursor, so the same method serves
        // first load, refresh, load-more and retry.
        listView.startLoading();
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // The pull-to-refresh indicator is stopped before any branch, including the early
                // network-error return.
                refreshLayout.refreshComplete();
                // Captured before the cursor is overwritten further down, so the failure branches
                // can tell a first load from a later page.
                boolean firstLoad = nextBeginId == 0;
                // On a network-null result the cursor is left unchanged, so a retry asks for the
                // same page again.
                if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                    ToastHelper.showError("网络不给力~");
                    setFooterState(0);
                    return;
                }
                int code = response.getResultCode(MomentDetailRequest2.class);
                MomentDetailRsp rsp = response.getResult(MomentDetailRequest2.class);
                if (code > -1 && rsp != null) {
                    List<MaterialListComment> comments = new ArrayList<>();
                    // Hot comments are added only on the first page, after a type-0 header that
                    // carries the moment's total comment count. CommentEvent later increments that
                    // count.
                    ArrayList<MaterialListComment> wrappedHot = MaterialListComment.wrapComments(rsp.vHotComment, 1);
                    if (wrappedHot != null && wrappedHot.size() > 0 && nextBeginId == 0) {
                        MaterialListComment categ = new MaterialListComment(0, "评论", null);
                        if (rsp.tMoment != null) {
                            categ.setCount(rsp.tMoment.iCommentNum);
                        }
                        comments.add(categ);
                        comments.addAll(wrappedHot);
                    }
                    // Latest comments get their type-1 header only on the first page. Example: two
                    // hot and three normal comments give header, 2 rows, header, 3 rows, 7 items
                    // in all, while a later page appends its rows only.
                    ArrayList<MaterialListComment> wrappedNormal = MaterialListComment.wrapComments(rsp.vComment, 0);
                    if (wrappedNormal != null && wrappedNormal.size() > 0) {
                        if (nextBeginId == 0) {
                            comments.add(new MaterialListComment(1, "最新评论", null));
                        }
                        comments.addAll(wrappedNormal);
                    }

                    // The second argument is true only when this response is for cursor 0.
                    adapter.setItems(comments, nextBeginId == 0);

                    if (comments.size() > 0) {
                        setFooterState(2);
                    } else {
                        setFooterState(0);
                    }

                    // The server's cursor is stored for the next request; -1 leads to showContent,
                    // while any other value with an empty page shows the retry error.
                    nextBeginId = rsp.lNextBeginId;
                    if (nextBeginId == -1) {
                        listView.showContent();
                    } else {
                        if (comments.size() == 0) {
                            listView.showError("加载失败，点击重试");
                        } else {
                            listView.finishLoading();
                        }
                    }

                    // Redrawing from the server copy updates counts and state; on the id-only path
                    // this is where the header view is first created.
                    if (rsp.tMoment != null) {
                        showMoment(rsp.tMoment);
                    }
                    momentView.setFavorListData(rsp.vFavor);


                } else if (-600 == code) {
                    EventBus.getDefault().post(new IdEvent(momentId));
                    String msg = "帖子已被删除";
                    if (rsp != null && rsp.sMsg != null) {
                        msg = rsp.sMsg;
                    }
                    ToastHelper.showError(msg);
                    finish();
                } else if (firstLoad) {
                    ToastHelper.showError(rsp != null ? rsp.sMsg : "加载失败，点击重试");
                    listView.showError("加载失败，点击重试");
                } else {
                    listView.showError("加载失败，点击重试");
                }
            }
        },
                CachePolicy.ONLY_NET,
                new MomentDetailRequest2(momentId, nextBeginId));
    }

    /**
     * Runs after the user confirms in showDeleteConfirm. On success it posts an IdEvent with this
     * moment's id and closes the page; the loading dialog is dismissed only while the activity
     * still exists.
     */
    private void deleteMoment() {
        showLoadingWithMessage("请等待……");
        DeleteMomentRequest req = new DeleteMomentRequest(momentId);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (!isDestroyed()) {
                    int code = response.getResultCode(DeleteMomentRequest.class);
                    RemoveMomentRsp rsp = response.getResult(DeleteMomentRequest.class);
                    if (code == ErrorCode.ERR_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else if (code > -1) {
                        EventBus.getDefault().post(new IdEvent(momentId));
                        ToastHelper.showSuccess("删除成功");
                        finish();
                    } else if (rsp != null && !TextUtils.isEmpty(rsp.sMsg)) {
                        ToastHelper.showError(rsp.sMsg);
                    } else {
                        ToastHelper.showError("删除失败");
                    }
                    dismissLoading();
                }
            }
        }, CachePolicy.ONLY_NET, req);
    }

    /**
     * Idempotent: called from initData on the id-only path and from showMoment when the header is
     * first built, so whichever runs first creates the single adapter. The adapter is also
     * registered on EventBus, and onDestroy unregisters it only if it exists.
     */
    private void initCommentAdapter() {
        if (adapter != null) {
            return;
        }
        adapter = new MaterialEditListAdapter(this, 1);
        adapter.setListType(3);
        listView.setAdapter(adapter);
        adapter.setCommentClickListener(new MaterialEditListAdapter.CommentClickListener() {
            @Override
            public void onItemClick(View v, MaterialListComment item) {
                // Only type 2 rows react to taps. A comment with child replies opens
                // CommentDetailActivity; one without replies becomes the reply target in the input
                // box.
                if (item.type == 2) {
                    CommentEx comment = item.commentEx;
                    if (comment != null) {

                        if (comment.vChildComment != null && comment.vChildComment.size() > 0) {
                            CommentDetailActivity.start(MomentDetailActivity.this, listType, item.commentEx, 0, 3);
                        } else {
                            setReplyTarget(item);
                        }
                    }
                }
            }
        });
        EventBus.getDefault().register(adapter);
    }

    private void showDeleteConfirm() {
        final AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        // The negative button reads 确定 and the positive one 取消; the listener deletes only when
        // which is 0 and otherwise just dismisses the dialog.
        dialog.setTitle("提示").setMessage("你确定要删除这条动态吗？")
                .setNegativeText("确定").setPositiveText("取消")
                .setPositiveTextColor(0xff999999)
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            deleteMoment();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public int getPageId() {
        return 2;
    }

    @Override
    protected boolean shouldHandleResult() {
        return true;
    }

    @Override
    protected void onDestroy() {


        // super.onDestroy runs first; the activity and, if it was created, the adapter are then
        // removed from EventBus.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
    }

    @Subscribe
    public void onEventMainThread(TimedIntEvent evt) {
        // followUser posts this event after a successful follow. Here the event's timestamp must
        // equal the author's uid, and its index is copied into iRelation before the header is
        // rebound.
        if (momentView != null && moment != null && evt.timestamp == moment.lUid) {
            moment.iRelation = evt.index;
            momentView.bindMoment(moment, listType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOwnMoment is true only when moment is set, and showMoment creates momentView whenever
        // it sets moment, so the header view exists here.
        if (isOwnMoment()) {
            momentView.updateFollowVisibility();
        }
    }

    // 0: empty view, 1: loading view, 2: load-more footer
    private void setFooterState(int index) {
        // All three footers are removed first so that at most one is attached afterwards. Only the
        // load-more footer is installed as the list's load displayer, and any other index leaves
        // no footer.
        listView.removeFooterView(emptyView);
        listView.removeFooterView(footerView);
        listView.removeFooterView(loadingView);
        listView.setDataLoadDisplayer(null);
        switch (index) {
            case 0:
                listView.addFooterView(emptyView);
                break;
            case 1:
                listView.addFooterView(loadingView);
                break;
            case 2:
                listView.addFooterView(footerView);
                listView.setDataLoadDisplayer(footerView);
                break;
        }
    }

    @Override
    public void onCancel() {
        setReplyTarget(null);
    }

    @Subscribe
    public void onEventMainThread(CommentFlagEvent evt) {
        // Only events for a reply with state 0 update the matching comment in the adapter.
        if (evt.isReply && evt.state == 0) {
            adapter.updateComment(evt.comment);
        }
    }

    @Subscribe
    public void onEventMainThread(CommentEvent evt) {
        // A child reply is appended to its parent row and raises that row's child count. A
        // top-level comment is inserted right after the type-1 header; if there is no such header,
        // one is appended first.
        if (evt.comment.lMomId == momentId) {
            List<MaterialListComment> items = adapter.getItems();
            boolean updateCount = false;

            if (evt.comment.lParentComId != 0) {
                for (int i = 0; i < items.size(); i++) {
                    MaterialListComment cc = items.get(i);
                    if (cc.type == 2 && cc.commentEx != null && cc.commentEx.lComId == evt.comment.lParentComId) {
                        if (cc.commentEx.vChildComment == null) {
                            cc.commentEx.vChildComment = new ArrayList<>();
                        }
                        cc.commentEx.vChildComment.add(evt.comment);
                        cc.commentEx.iChildComNum++;
                        adapter.notifyDataSetChanged();
                        updateCount = true;
                        break;
                    }
                }
            } else {
                int position = 0;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).type == 1) {
                        position = i + 1;
                        break;
                    }
                }
                if (position == 0) {
                    // Example: with 5 adapter items, the header is appended at index 5 and the new
                    // comment inserted at 6; with an empty adapter, the header goes to 0 and the
                    // comment to 1.
                    position = adapter.getCount() == 0 ? 1 : adapter.getCount() + 1;
                    adapter.add(new MaterialListComment(1, "最新评论", null));
                }
                MaterialListComment materialListComment = new MaterialListComment(2, "", evt.comment);


                adapter.insert(materialListComment, position);
                listView.clearFocus();


                final int finalPosition = position;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adapter positions are shifted by one to allow for the moment header view
                        // when scrolling the list.
                        listView.smoothScrollToPosition(finalPosition + 1);
                    }
                });


                updateCount = true;
            }

            if (updateCount) {
                // Both the header view's count and the type-0 section header's count are raised;
                // only the first type-0 item is updated.
                moment.iCommentNum++;
                momentView.updateCommentCount();

                for (MaterialListComment item : items) {
                    if (item != null && item.type == 0) {
                        ++item.count;
                        adapter.refreshCountItem(item);
                        break;
                    }
                }
                VerificationDialogHelper.showVerificationDialogForComment(this, evt.comment);
            }
        }

        // The load-more footer is restored after every CommentEvent, including events for other
        // moments, which replaces an empty footer once a comment arrives.
        setFooterState(2);
    }

    /**
     * A non-null comment with a commentEx switches the input hint to 回复 plus the nickname and
     * focuses the box; anything else restores the default hint.
     */
    void setReplyTarget(MaterialListComment comment) {
        replyComment = comment;
        if (comment != null && comment.commentEx != null) {
            commentFragment.setHint("回复 " + comment.commentEx.sNickname);
            commentFragment.focusInput();
        } else {
            commentFragment.restoreHint();
        }
    }

    /**
     * The header view is built and added once, and on this path before initCommentAdapter sets the
     * adapter. Later calls only rebind it and reset the input hint.
     */
    private void showMoment(Moment momOutter) {
        moment = momOutter;
        if (momentView == null) {
            momentView = new MomentDetailView(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            momentView.setLayoutParams(layoutParams);
            momentView.setOnMomentDetailActionListener(this);
            listView.addHeaderView(momentView);
            initCommentAdapter();
        }
        momentView.bindMoment(momOutter, listType);
        // Moments with iBarId 11 get their own input hint; all others get the default one.
        if (momOutter.iBarId == 11) {
            commentFragment.setHintText("套路成功没？晒个截图吧！");
        } else {
            //默认提示文字
            commentFragment.setHintText("请输入评论");
        }
    }

    /**
     * onMomentAction has already changed the UI; this call confirms it. Success needs a
     * non-negative code, a response and an empty sMsg. Otherwise the header and the
     * FavorChangedEvent listeners are set back to oldOperate, and any server message is shown.
     */
    void favorMoment(final long momId, int oldOperate, int operate) {
        PostFavorRequest req = new PostFavorRequest(momId, operate);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (response == null) {
                    return;
                }
                int code = response.getResultCode(PostFavorRequest.class);
                PostFavorRsp rsp = response.getResult(PostFavorRequest.class);
                if (code >= 0 && rsp != null && TextUtils.isEmpty(rsp.sMsg)) {
                    EventReporter.reportEventContent(MomentDetailActivity.this, "MomentDetailFavorBtnClick", listType + "");
                    EventReporter.reportEventContent(MomentDetailActivity.this, "MomentFavorBtnClick", listType + "");

                } else {
                    if (rsp != null && !TextUtils.isEmpty(rsp.sMsg)) {
                        ToastHelper.showText(rsp.sMsg);
                    }
                    momentView.updateFavorState(momId, oldOperate);
                    EventBus.getDefault().post(new FavorChangedEvent(momId, -1, oldOperate));
                }
            }
        }, CachePolicy.ONLY_NET, req);
    }

    @Override
    public void onMomentAction(Moment moment, int actionType) {
        switch (actionType) {
            case 0:
                UserProfile profile = UserModel.getProfile();
                if (!UserModel.isLoggedIn() || profile == null || profile.tId == null) {
                    NavigationUtils.openLogin(this);
                    return;
                }
                if (moment != null && NetworkUtils.isNetworkAvailable(this)) {
                    int oldOperate = moment.iOperate;
                    // Example: iOperate 0 sends operate 1 and shows the favored state 1; any other
                    // iOperate sends 2 and shows 0. The UI and other screens update before the
                    // request returns.
                    int operate = oldOperate == 0 ? 1 : 2;
                    momentView.updateFavorState(moment.lMomId, oldOperate == 0 ? 1 : 0);
                    EventBus.getDefault().post(new FavorChangedEvent(moment.lMomId, -1, oldOperate == 0 ? 1 : 0));
                    favorMoment(moment.lMomId, oldOperate, operate);
                }
                break;
            case 1:
                commentFragment.focusInput();
                break;
            case 2:
                if (!UserModel.isLoggedIn()) {
                    NavigationUtils.openLogin(this);
                } else {
                    // Type 1 is sent as a follow; followUser shows 取消 in its toasts only for type
                    // 2.
                    followUser(1, moment.lUid);
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EBCommentDetailChildComment evt) {
        if (evt.comment.lMomId == momentId) {
            // A child comment removed elsewhere lowers this moment's comment count and refreshes
            // the header.
            moment.iCommentNum--;
            momentView.updateCommentCount();
        }
    }


    public void followUser(int type, long uid) {
        if (type > -1) {
            showLoadingWithMessage("请等待……");
            ModRelationRequest req = new ModRelationRequest(type, uid, 1);
            requestWup(new ResultCallback() {
                           @Override
                           public void onResult(WupResponse response) {
                               String prefix = "";
                               if (type == 2) {
                                   prefix = "取消";
                               }

                               int code = response.getResultCode(ModRelationRequest.class);
                               ModRelationRsp rsp = response.getResult(ModRelationRequest.class);
                               if (code > -1 && rsp != null) {
                                   ToastHelper.showSuccess(prefix + "关注成功");
                                   EventBus.getDefault().post(new TimedIntEvent(rsp.iRelation, type, uid));
                                   EventReporter.reportEventContent(MomentDetailActivity.this, "MomentDetailFollowBtnClick", listType + "");
                               } else {
                                   ToastHelper.showError(prefix + "关注失败");
                               }
                               dismissLoading();
                           }
                       }
                    , CachePolicy.ONLY_NET, req
            );
        }
    }

    @Override
    public void onSubmit(String content, ArrayList<CommentItem> commentItems) {
        // Input is disabled and the posting flag and overlay are set before the task starts, so
        // back can cancel it. Without a reply target all three reply ids stay 0; with one, both
        // replyCommentId and replyId take the target's lComId and touid takes its author.
        commentFragment.disableInput();
        posting = true;
        statusLayout.showMessage("正在发布评论～");
        long replyCommentId = 0;
        long touid = 0;
        long replyId = 0;
        if (replyComment != null && replyComment.commentEx != null) {
            replyCommentId = replyComment.commentEx.lComId;
            touid = replyComment.commentEx.lUid;
            replyId = replyComment.commentEx.lComId;
        }
        commentSender = new PostCommentTask(listType, content, commentItems, momentId,
                replyCommentId, touid, replyId,
                new CommentPostCallback(this, commentItems));
        commentSender.start();
    }
}
