/*
 * Shows a paged comment list for one news item and lets the user post comments or replies,
 * optionally with pictures. initView finds the views, initData reads the intent extras and makes
 * the first loadComments call, and bindListeners routes pull-to-refresh, load-more, error retry
 * and the input's post callback into loadComments and postComment. nextBeginId is the shared
 * paging cursor: 0 reloads from the start, -1 marks the end, and any other value is the next-page
 * id the server returned. Posting runs postComment, then an optional picture filter and upload,
 * then postCommentWithPics, which on success reloads the first page and posts a
 * CommentUploadEvent.
 */
package com.duowan.bi.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DraftDetailRequest;
import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.bytedance.bdtracker.PostCommentRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.common.view.CommentInputEditLayout;
import com.duowan.bi.ebevent.CommentListEvent;
import com.duowan.bi.ebevent.CommentUploadEvent;
import com.duowan.bi.entity.ImageUploadResult;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.uploader.MultiPicUploadTask;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.DraftDetailRsp;
import com.duowan.bi.wup.ZB.PostCommentRsp;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;

import org.greenrobot.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by shouldReturnToMain and cancelled in onDestroy; the same instance is reused
     * by later posts, and each upload adds its paths to it.
     */
    private MultiPicUploadTask picUploadTask;
    private View listLayout;
    private BiBaseListView commentListView;
    private NewsCommentAdapter commentAdapter;
    private BiPtrFrameLayout ptrFrame;
    private CommentInputEditLayout commentInputLayout;
    /**
     * When true, a first-page load skips the full-screen loading indicator; load-more and
     * pull-to-refresh set it, and once set it stays true, so later first-page loads such as the
     * reload after a post also skip the indicator.
     */
    private boolean isLoadingMore = false;
    private boolean showInputOnOpen = false;
    /**
     * Read from the intent and reset to 0 by pull-to-refresh; when it is 1, the first page is
     * followed by scrolling to commentId through initStatusBar.
     */
    private int commentListReqType = 0;
    private long commentId = 0;
    private long nextBeginId = 0;
    private long newsId = 0;
    /**
     * With replyToUid, 0 means a top-level comment; setReplyTarget fills both, and resetInput or
     * the layout listener clears them.
     */
    private long replyToId = 0;
    private long replyToUid = 0;
    private BiContentErrorRefreshView errorRefreshView;
    private TextView emptyView;
    private RelativeLayout mainLayout;
    private View bottomDivider;

    /**
     * Returns the existing task, creating a CDN upload task only on the first call.
     */
    private MultiPicUploadTask shouldReturnToMain() {
        if (picUploadTask == null) {
            picUploadTask =
                new MultiPicUploadTask(MultiPicUploadTask.PicServer.CDN);
        }
        return picUploadTask;
    }

    /**
     * Hides the soft keyboard only when it is currently shown; used on back, pause, touch scroll
     * and after resetInput.
     */
    private void bindTitleBar() {
        // hide soft keyboard if exists
        if (KeyboardUtils.isKeyboardShown(mainLayout)) {
            KeyboardUtils.hideKeyboard(this, commentInputLayout);
        }
    }

    /**
     * Finds commentId's row in the adapter and selects it after 200 ms so the list has laid out
     * the new rows first; a position of 0 or below leaves the list where it is.
     */
    private void initStatusBar() {
        final int position = commentAdapter.indexOfComment(commentId);
        if (position > 0) {
            commentListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentListView.setSelection(position);
                }
            }, 200);
        }
    }

    /**
     * The three view states: list, empty (list plus the empty text) and error.
     */
    private void showListState() {
        emptyView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        commentInputLayout.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        errorRefreshView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        commentInputLayout.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
    }

    /**
     * The error state also hides the input and divider, so nothing can be posted until a reload
     * succeeds.
     */
    private void showErrorState() {
        emptyView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        commentInputLayout.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard first; the activity goes back only when confirmDiscard returns false.
     */
    @Override
    protected void onBackClick() {
        bindTitleBar();
        if (!commentInputLayout.confirmDiscard()) {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText("评论");

        // Input bounds passed to the layout: at least 1 and at most 450.
        commentInputLayout.setLimits(1, 450);

        if (getIntent() != null) {
            Intent intent = getIntent();
            // Missing extras fall back to 0 or false, so without ext_news_id the list is requested
            // for newsId 0.
            newsId = intent.getLongExtra("ext_news_id", 0);
            commentListReqType = intent.getIntExtra("ext_news_comment_list_req_type", 0);
            commentId = intent.getLongExtra("ext_news_comment_id", 0);
            showInputOnOpen = intent.getBooleanExtra("comment", false);
            // ext_from 1 shows the right-hand label; onTitleTextClick checks the same extra to
            // decide whether to open NewsMainActivity.
            if(intent.getIntExtra("ext_from",0)==1){
                setRightText("回上车列表");
            }
        }

        // The adapter must exist before loadComments, since its callback writes rows into it.
        commentAdapter = new NewsCommentAdapter(this);
        commentListView.setAdapter(commentAdapter);
        loadComments(nextBeginId);
        if (showInputOnOpen) {
            // The 600 ms delay lets the first layout pass finish before the keyboard is shown and
            // the input focused.
            ptrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(NewsCommentActivity.this, commentInputLayout);
                    commentInputLayout.resetInputFocus();
                }
            }, 600);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        errorRefreshView.setOnClickListener(this);
        commentListView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Don't show loading
                isLoadingMore = true;
                // If nextBeginId is -1, loadComments only shows the footer content and sends no
                // request.
                loadComments(nextBeginId);
            }
        });

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting commentListReqType stops a refresh from scrolling back to commentId.
                nextBeginId = 0;
                commentListReqType = 0;
                // Suppresses the full-screen loader, since the pull header already shows progress.
                isLoadingMore = true;
                loadComments(nextBeginId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while the list is visible and scrolled fully to the top:
                // first visible position 0, that row's top at 0, and the default handler agreeing.
                return commentListView.getVisibility() == View.GONE ? false :commentListView.getChildAt(0).getTop() == 0 &&
                    commentListView.getFirstVisiblePosition() == 0 &&
                    PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        commentListView.setBiOnScrollListener(new BiOnScrollListener() {

            @Override
            public void handleScrollState(AbsListView view, int scrollState) {
                // A touch-driven scroll closes the keyboard.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    bindTitleBar();
                }
            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                          int totalItemCount) {

            }
        });

        // Runs on every layout pass; when the keyboard is closed and the input is empty, the hint
        // goes back to the default and the reply target is cleared, so an abandoned reply becomes
        // a top-level comment.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!KeyboardUtils.isKeyboardShown(mainLayout) && TextUtils.isEmpty(commentInputLayout.getCurrInput())) {
                    LogUtil.printTrace();
                    commentInputLayout.setHint("发评论");
                    replyToId = 0;
                    replyToUid = 0;
                }
            }
        });

        // The reply fields are read when the post fires, so the target set by setReplyTarget at
        // that moment is used.
        commentInputLayout.setCommentPostListener(new Callbacks.ResultCallback<String, Void>() {
            @Override
            public Void invoke(String msg) {
                postComment(msg, replyToId, replyToUid);
                return null;
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.news_comment_activity);
        listLayout = findViewById(R.id.list_layout_ll);
        commentListView = (BiBaseListView) findViewById(R.id.news_comment_lv);
        ptrFrame = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        bottomDivider = findViewById(R.id.bottom_divider_v);
        emptyView = (TextView)findViewById(R.id.empty_view);
        commentInputLayout = (CommentInputEditLayout) findViewById(R.id.comment_input_edit_layout);
        errorRefreshView = (BiContentErrorRefreshView) this.findViewById(R.id.net_null_refresh);

        // The footer is the load displayer that startLoading, finishLoading and showContent in
        // loadComments drive.
        final BiListViewFooter footer = new BiListViewFooter(this);
        commentListView.addFooterView(footer);
        commentListView.setDataLoadDisplayer(footer);

        return true;
    }

    @Override
    public void onTitleTextClick() {
        // Only the list flow (ext_from 1) shows the back-to-list label that leads there.
        if (getIntent().getIntExtra("ext_from", 0) == 1) {
            NewsMainActivity.start(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results for request code 3889 from the resource selector; a null or empty
        // selection leaves the current pictures untouched.
        if (requestCode == 3889) {
            ArrayList<LocalResource> localResources = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (localResources != null && localResources.size() > 0) {
                ArrayList<String> pathList = new ArrayList<>();
                for(int i = 0; i< localResources.size(); i++ ) {
                    pathList.add(localResources.get(i).path);
                }
                commentInputLayout.setPictureList(pathList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The input layout gets first refusal; the activity goes back only when handleBackPressed
        // returns false.
        if (!commentInputLayout.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Retrying from the error view reloads the first page.
        if (view == errorRefreshView) {
            nextBeginId = 0;
            loadComments(nextBeginId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task exists only if a picture upload was started.
        if (picUploadTask != null) {
            picUploadTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bindTitleBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * With resetAll false, the hint, text and reply target are cleared only when the input is
     * already empty, so typed text survives; the keyboard and picture view are hidden either way.
     */
    private void resetInput(boolean resetAll) {
        boolean sameReply = !TextUtils.isEmpty(commentInputLayout.getCurrInput());

        if (resetAll || !sameReply) {
            commentInputLayout.setHint("发评论");
            commentInputLayout.setCurrInput("");
            replyToId = 0;
            replyToUid = 0;
        }
        bindTitleBar();
        commentInputLayout.hidePicView();
    }

    /**
     * Acts only on request code 3009. A grant clears the pictures; a denial more than 1000 ms
     * after the add-picture click only shows a toast, while one within that second opens a dialog:
     * a click at t and a result at t+300 gives the dialog, one at t+1500 gives the toast.
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode != 3009) {
            return;
        }
        if (grantResults != null && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            commentInputLayout.clearPictures();
        } else {
            if (System.currentTimeMillis() - commentInputLayout.getAddPicBtnClickTime() > 1000) {
                ToastHelper.showText( "下次允许我们访问相册好吗？\n否则发不了图耶！");
                return;
            }

            AlertDialogWrapper alertDialog = new AlertDialogWrapper(this);
            alertDialog.setMessage("您关闭了访问相册的权限！去手机设置中修改吧~")
                .setPositiveText("去设置")
                .setNegativeText("取消");
            alertDialog.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int which) {
                    // Only button index 1 opens the app settings; any other choice just closes the
                    // dialog.
                    if (which == 1) {
                        RuntimePermissionHelper.openAppSettings(NewsCommentActivity.this);
                    }
                }
            });
            alertDialog.show();


        }

    }

    /**
     * beginId 0 loads the first page, showing the full loader unless isLoadingMore is set; -1
     * means paging ended, so it shows the footer content and returns without a request; any other
     * value shows the footer spinner and fetches that page.
     */
    private void loadComments(final long beginId) {
        if (beginId == 0) {
            if (!isLoadingMore) {
                showLoading();
                isLoadingMore = false;
            }
        } else if (beginId == -1) { // we reach the end
            commentListView.showContent();
            return;
        } else {
            commentListView.startLoading();
        }

        // The cache is allowed only for the first page; later pages always go to the network.
        CachePolicy cachePolicy = beginId <= 0 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        DraftDetailRequest request =
            new DraftDetailRequest(this.newsId, beginId, commentListReqType, commentId);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse resp) {
                // Stops the callback from touching views after the activity is gone.
                if (isDestroyed()) {
                    return;
                }

                DataFrom dataFrom = resp.getFrom();
                int resCode = resp.getResultCode(DraftDetailRequest.class);
                DraftDetailRsp rsp =
                    resp.getResult(DraftDetailRequest.class);
                // Any valid response, cached or network, fills the adapter, with beginId <= 0
                // passed so setComments knows this is the first page.
                if (resCode >= 0 && rsp != null && rsp.vComment != null) {
                    commentAdapter.setComments(rsp.vComment, beginId <= 0);
                    if (commentListReqType == 1 && beginId == 0) {
                        initStatusBar();
                    }
                    showListState();
                }

                // Only the network response ends loading, picks the empty or error state and
                // advances the cursor; a cached response only fills rows.
                if (dataFrom == DataFrom.Net) {
                    dismissLoading();
                    // Example: the cache shows 5 rows but the network call fails; the count is 5
                    // and rsp is null, so the third branch keeps the cached rows and only shows
                    // the network toast.
                    if (commentAdapter.getCount() == 0) {
                        if (resCode > -1 && rsp != null && rsp.vComment != null) {
                            showEmptyState();
                        } else {
                            showErrorState();
                            ToastHelper.showError(R.string.net_null);
                        }

                    } else if (commentAdapter.getCount() > 0 && rsp != null) {
                        if (beginId == 0) {
                            // A first-page load broadcasts the first two comments for this newsId.
                            EventBus.getDefault().post(new CommentListEvent(newsId, limitComments(commentAdapter.getComments())));
                        }
                        // The server's next-page id; a value of -1 makes the next load-more stop
                        // without a request.
                        nextBeginId = rsp.lNextBeginId;
                    } else if (!(resCode > -1 && rsp != null && rsp.vComment != null)) {
                        ToastHelper.showError(R.string.net_null);
                    }

                    // First-page loads scroll to the top and end the pull refresh; later pages
                    // finish the footer.
                    if (beginId == 0) {
                        commentListView.setSelection(0);
                        ptrFrame.refreshComplete();
                    } else {
                        commentListView.finishLoading();
                    }
                }
            }

        }, cachePolicy, request);
    }

    // Keeps at most the first two comments
    private ArrayList<Comment> limitComments(List<Comment> comments) {
        ArrayList<Comment> newComments = new ArrayList<>();
        // Stops at index 2, so a list of 5 yields its first two items and a shorter list is copied
        // whole, including an empty one.
        for (int i = 0; i < comments.size(); i++) {
            if (i < 2) {
                newComments.add(comments.get(i));
            } else {
                break;
            }
        }
        return newComments;
    }

    /**
     * Shows the loader and disables input before either path; every branch that ends the post
     * re-enables it.
     */
    private void postComment(final String text, long replyToId, long replyToUid) {
        showLoading();
        commentInputLayout.disableInput();
        ArrayList<String> pictureList = commentInputLayout.getPictures();
        if (pictureList.size() > 0) {
            uploadPicsThenPost(text, replyToId, replyToUid, pictureList);
        } else {
            postCommentWithPics(text, null, replyToId, replyToUid);
        }
    }

    private void uploadPicsThenPost(final String text, final long replyToId, final long replyToUid, ArrayList<String> pictureList) {
        // Filter failure shows the image-too-large toast and re-enables input; an empty filtered
        // list shows the SD card toast instead of uploading.
        FrescoUtils.filterImages(pictureList, new FrescoUtils.FilterCallback() {
            @Override
            public void onFailure(String retCode, String retMsg) {
                dismissLoading();
                ToastHelper.showText("Gift图片太大");
                commentInputLayout.enableInput();
            }

            @Override
            public void onSuccess(ArrayList<String> realNames) {
                if (realNames.size() == 0) {
                    dismissLoading();
                    ToastHelper.showText("请检查SD卡");
                    commentInputLayout.enableInput();
                } else {
                    uploadPictures(realNames, text, replyToId, replyToUid);
                }
            }
        });
    }

    /**
     * onResult reports completion or failure and re-enables input, while onUrlsResult hands the
     * uploaded tags to postCommentWithPics.
     */
    private void uploadPictures(ArrayList<String> realNames, final String text, final long replyToId, final long replyToUid) {
        picUploadTask = shouldReturnToMain();
        picUploadTask.addPaths(realNames);
        picUploadTask.setResultListener(new MultiPicUploadTask.ResultListener<ImageUploadResult>() {
            @Override
            public void onResult(ImageUploadResult result) {
                if (isDestroyed()) {
                    return;
                }

                commentInputLayout.enableInput();
                dismissLoading();
                if (!result.res) {
                    String msg = result.msg;
                    ToastHelper.showError(TextUtils.isEmpty(msg) ? "上传图片失败" : msg);
                }
            }

            @Override
            public void onUrlsResult(HashMap<String, String> pathTagMap) {
                if (isDestroyed()) {
                    return;
                }

                // Tags come from the map's values, so their order follows HashMap iteration rather
                // than selection order.
                postCommentWithPics(text, new ArrayList<String>(pathTagMap.values()), replyToId,  replyToUid);
            }
        });
    }

    /**
     * A null or empty tags argument gives an empty list, so the request always gets a non-null
     * list.
     */
    private void postCommentWithPics(final String text, ArrayList<String> tags, final long replyToId, final long replyToUid) {
        final ArrayList<String> picTags = new ArrayList<>();
        if (tags != null && tags.size() > 0) {
            picTags.addAll(tags);
        }

        PostCommentRequest request =
            new PostCommentRequest(this.newsId, text, picTags, replyToId, replyToUid);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse resp) {
                if (isDestroyed()) {
                    return;
                }

                dismissLoading();
                int resCode = resp.getResultCode(PostCommentRequest.class);
                PostCommentRsp rsp = resp.getResult(PostCommentRequest.class);
                // Checked in order: no network, then a null response with its code, then a
                // non-negative code as success, else the server's message.
                if (resCode == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showError(R.string.net_null);
                } else if (rsp == null) {
                    ToastHelper.showText("评论失败" + resCode);
                } else if (resCode > -1) {
                    nextBeginId = 0;
                    loadComments(nextBeginId);
                    ToastHelper.showSuccess("评论成功");
                    // Clears the hint, the text and the reply target together.
                    resetInput(true);

                    // Notify listeners of the new comment
                    if(UserModel.getProfile()!=null&&UserModel.getProfile().tId!=null&&UserModel.getProfile().tBase!=null){
                        Comment comment = CommentUploadEvent.buildComment(
                            UserModel.getProfile().tId.lUid, text, picTags, UserModel.getProfile().tBase.sIcon, UserModel.getProfile().tBase.sNickname);
                        EventBus.getDefault().post(new CommentUploadEvent(newsId, comment));
                    }
                    commentInputLayout.clearInput();
                } else {
                    ToastHelper.showText(rsp.sMsg);
                }
                // Input is re-enabled whatever the outcome.
                commentInputLayout.enableInput();
                dismissLoading();
            }

        }, CachePolicy.ONLY_NET, request);
    }

    /**
     * Stores the reply target; the global layout listener clears it again if the keyboard closes
     * with empty input.
     */
    public void setReplyTarget(long replyUid, long newsUid, String nickName) {
        this.replyToId = replyUid;
        this.replyToUid = newsUid;
        commentInputLayout.setHint(
            "回复 " + nickName);
        commentInputLayout.hidePicView();
        // Show soft keyboard if not shown currently
        if (!KeyboardUtils.isKeyboardShown(mainLayout)) {
            KeyboardUtils.showKeyboard(this, commentInputLayout);
        }
    }

    @Override
    public int getPageId() {
        return 3;
    }
}
