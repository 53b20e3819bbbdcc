/*
 * Lists and posts comments for one material item inside a host activity. The MaterialItem arrives
 * in the arguments, and initView then calls loadComments. loadComments fetches one page of moment
 * detail by begin id and fills CommentAdapter, putting hot comments first and newest comments
 * after them. onSubmit posts through a MaterialPostCommentTask built from the loaded moment and
 * the optional replyTarget, so posting and incoming CommentEvents do nothing until a successful
 * load has set moment. Views, the input child fragment and the adapter are assigned in createView;
 * the fragment and its adapter receive EventBus events, and host activities are told about loads,
 * counts and tab state through optional interfaces.
 */
package com.duowan.bi.tool;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.MomentDetailRequest2;
import com.bytedance.bdtracker.CommentPageHost;
import com.bytedance.bdtracker.CommentPageLoadListener;
import com.bytedance.bdtracker.CommentCountListener;
import com.bytedance.bdtracker.AppBarOffsetListener;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.CommentInputFragment;
import com.duowan.bi.biz.comment.MaterialPostCommentTask;
import com.duowan.bi.biz.comment.PostCommentTask;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.discovery.CommentDetailActivity;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.CommentEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.me.phoneverification.VerificationDialogHelper;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.tool.comment.adapter.CommentAdapter;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.MomentDetailRsp;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialEditCommentFragment extends BaseFragment implements CommentInputFragment.CommentSubmitListener, AppBarOffsetListener {

    private RecyclerView recyclerView;

    private Moment moment;

    private MaterialItem materialItem;

    /**
     * Paging cursor copied from each response's lNextBeginId; 0 requests the first page, and a
     * value of -1 or lower means the server has no more pages.
     */
    private long nextBeginId;

    private CommentAdapter commentAdapter;

    private RelativeLayout rootView4;

    private CommentInputFragment inputFragment;

    private MultiStatusView statusView;

    /**
     * Null means the next submit is a top-level comment; otherwise the target's commentEx supplies
     * the ids for a reply.
     */
    private MaterialListComment replyTarget;

    /**
     * True from onSubmit until the post callback runs or isLazyLoad cancels the post.
     */
    private boolean isCommenting;

    /**
     * Latest post task; its callback compares against this field so that only the current task's
     * success resets the input.
     */
    private MaterialPostCommentTask commentTask;

    /**
     * Once set, onScroll stops checking, so checkCommentButtonVisible reports its event at most
     * once per instance.
     */
    boolean commentButtonShown = false;

    /**
     * 检测  发表评论按钮
     */
    private void checkCommentButtonVisible() {
        Rect rect = new Rect();
        if (inputFragment.getView() != null) {
            inputFragment.getView().getLocalVisibleRect(rect);
            // The input is counted as shown only when its visible rect starts at the view's own
            // origin. For example (0,0,1080,150) counts; a top-clipped view gives top > 0 and does
            // not count.
            if (rect.left == 0 && rect.top == 0 && rect.right != 0) {
                EventReporter.reportEvent(getContext(), "MaterialCommentButtonShow");
                commentButtonShown = true;
            }
        }
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            materialItem = (MaterialItem) args.getSerializable(ARGS_MATERIAL_ITEM);
            if (materialItem != null) {
                // The inline assignment resets the cursor so the first page is requested.
                loadComments(nextBeginId = 0, materialItem);
            }
        }
    }

    @Override
    protected void initData() {

        inputFragment.setSubmitListener(this);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 is set after a failed load, so a click there reloads from page one; a
                // click at status 0 opens and focuses the input; status 1 ignores clicks.
                if (statusView.getStatus() == 2 && materialItem != null) {
                    loadComments(nextBeginId = 0, materialItem);
                } else if (statusView.getStatus() == 0) {
                    if (getActivity() instanceof CommentPageHost) {
                        ((CommentPageHost) getActivity()).onCommentInputOpening();
                    }
                    showInputFragment();
                    inputFragment.focusInput();
                }
            }
        });

        commentAdapter.setClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(View view, MaterialListComment comment) {
                // Only type 2 rows that carry a commentEx react. Rows that already have child
                // replies open the detail screen, and the rest become the reply target.
                if (comment.type == 2) {
                    if (comment.commentEx != null) {
                        if (comment.commentEx.vChildComment != null && comment.commentEx.vChildComment.size() > 0) {
                            CommentDetailActivity.start(getContext(), -1, comment.commentEx, 0L, 1);
                        } else {
                            setReplyTarget(comment);
                        }
                    }
                }
            }
        });

        rootView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Debounce: each layout pass cancels the pending run and schedules a new one, so
                // the runnable fires only after 200 ms with no further layout.
                rootView4.removeCallbacks(layoutRunnable);
                rootView4.postDelayed(layoutRunnable, 200);
            }

            // Held as a field of the listener so removeCallbacks always targets the same Runnable
            // instance that postDelayed queued.
            Runnable layoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The run is delayed, so the view may be gone by then; the input is told it is
                    // idle only while the keyboard is hidden.
                    if (!isViewDestroyed() && !KeyboardUtils.isKeyboardShown(rootView4)) {
                        inputFragment.notifyIfIdle();
                    }
                }
            };
        });
    }

    @Override
    public boolean isLazyLoad() {
        // An in-flight post is cancelled: the task is stopped, the loading UI closed, the input
        // re-enabled and the flag cleared. The method returns false in every case.
        if (isCommenting()) {
            if (commentTask != null) {
                commentTask.cancelAll();
            }

            dismissLoading();
            inputFragment.enableInput();
            isCommenting = false;
            ToastHelper.showText("已取消");
        }
        return false;
    }

    public boolean isCommenting() {
        return isCommenting;
    }

    public void showInputFragment() {
        // The input is shown only when it is hidden; commitAllowingStateLoss lets the transaction
        // run even after the state is saved.
        if (inputFragment != null && inputFragment.isHidden()) {
            getChildFragmentManager().beginTransaction()
                    .show(inputFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the input drops any reply target, which restores the default hint.
        setReplyTarget(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter registers separately in createView, so both subscribers are unregistered
        // here.
        EventBus.getDefault().unregister(this);
        if (commentAdapter != null) {
            EventBus.getDefault().unregister(commentAdapter);
        }
    }

    @Subscribe
    public void onEventMainThread(CommentEvent commentEvent) {
        // Events arriving before a successful load has set moment are ignored. Only events for
        // this moment are applied.
        if (commentEvent != null && moment != null && commentEvent.comment.lMomId == moment.lMomId) {
            List<MaterialListComment> data = commentAdapter.getData();
            // A parent id of 0 marks a top-level comment on the moment; any other value is a reply
            // to that comment.
            if (commentEvent.comment.lParentComId == 0) {
                // comment for moment
                int firstLatestCommentPos = 0;
                // The new comment goes just after the first row whose type is 1, such as the
                // header loadComments adds. For example, a header at index 3 gives position 4;
                // with no such row it goes to index 0.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).type == 1) {
                        firstLatestCommentPos = i + 1;
                        break;
                    }
                }
                commentAdapter.addData(firstLatestCommentPos, new MaterialListComment(2, "", commentEvent.comment));
                moment.iCommentNum++;

                // Effectively final copy, required by the anonymous Runnable.
                int finalFirstLatestCommentPos = firstLatestCommentPos;
                // Scrolling and the count update run on a later main-thread pass, after the
                // insertion has been handed to the adapter.
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(finalFirstLatestCommentPos);
                        updateCommentCount(moment.iCommentNum);
                    }
                });
            } else {
                // The reply is attached to the loaded parent row with a matching lComId, and that
                // row's child count is raised. If the parent is not in the list, nothing changes.
                for (int i = 0; i < data.size(); i++) {
                    MaterialListComment comment = data.get(i);
                    if (comment.type == 2 && comment.commentEx != null
                            && comment.commentEx.lComId == commentEvent.comment.lParentComId) {
                        // A comment without replies may have no child list yet; one is created here.
                        if (comment.commentEx.vChildComment == null) {
                            comment.commentEx.vChildComment = new ArrayList<>();
                        }
                        comment.commentEx.vChildComment.add(commentEvent.comment);
                        comment.commentEx.iChildComNum++;
                        commentAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Runs for every event on this moment, both top-level comments and replies.
            VerificationDialogHelper.showVerificationDialogForComment(getActivity(), commentEvent.comment);
        }
    }

    @Override
    public void onScroll(int verticalOffset) {
        if (!commentButtonShown) {
            checkCommentButtonVisible();
        }
    }

    private void updateCommentCount(int commentNum) {
        if (getActivity() instanceof CommentCountListener) {
            ((CommentCountListener) getActivity()).onCommentCountChanged(commentNum);
        }
    }

    /**
     * loadComments passes 0 when comments are shown and 1 when the list is empty or the load
     * failed. Activities of other types ignore the call.
     */
    private void updateActivityState(int state) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MaterialEditActivity) {
            ((MaterialEditActivity) activity).selectTab(state);
        } else if (activity instanceof MaterialEditResultActivity) {
            ((MaterialEditResultActivity) activity).selectTab(state);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // This fragment registers once per instance and is unregistered in onDestroy; an adapter
        // from an earlier view is unregistered before its replacement registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = inflater.inflate(R.layout.material_edit_comment_fragment, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        rootView4 = (RelativeLayout) rootView.findViewById(R.id.act_root_view);
        // Built in code rather than from the layout and used as the adapter's empty view; it
        // starts in status 1, the same value loadComments sets while a request is pending.
        statusView = new MultiStatusView(getContext());
        statusView.setStatus(1);
        statusView.setEmptyText("还没人发作品？！赶紧抢沙发");

        // The input is a child fragment declared in the layout, so it exists only after this
        // inflate.
        inputFragment = (CommentInputFragment) getChildFragmentManager().findFragmentById(R.id.comment_input_fragment);
        inputFragment.setSubmitListener(this);
        inputFragment.setHintText("这个素材怎么玩？亮出你的套路！");
        inputFragment.restoreHint();
        inputFragment.setPagerPage(0);

        // The adapter from an earlier view stays registered unless it is removed before the
        // replacement registers.
        if (commentAdapter != null) {
            EventBus.getDefault().unregister(commentAdapter);
        }
        commentAdapter = new CommentAdapter(getContext(), 2);
        commentAdapter.setEmptyView(statusView);
        commentAdapter.setListType(1);
        EventBus.getDefault().register(commentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(commentAdapter);
        return rootView;
    }

    private static final String ARGS_MATERIAL_ITEM = "args_material_item";

    /**
     * The item travels in the argument Bundle so that it is still available when the fragment is
     * recreated.
     */
    public static MaterialEditCommentFragment newInstance(MaterialItem materialItem) {
        MaterialEditCommentFragment fragment = new MaterialEditCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_MATERIAL_ITEM, materialItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadComments(final long beginId, MaterialItem materialItem) {
        // A null item or an empty bi_id returns without a request, leaving the status view
        // unchanged.
        if (materialItem == null || TextUtils.isEmpty(materialItem.bi_id)) return;
        statusView.setStatus(1);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // The response can arrive after the view is gone; nothing is touched then.
                if (isViewDestroyed()) return;

                // Status is set to 0 before the result is checked; the failure branches below
                // overwrite it with 2.
                statusView.setStatus(0);

                if (getActivity() instanceof CommentPageLoadListener) {
                    ((CommentPageLoadListener) getActivity()).onCommentPageLoaded();
                }

                // On a network failure a later page keeps the list and marks load-more as failed,
                // while the first page switches to status 2 so a click can retry.
                if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                    // error
                    if (beginId > 0) {
                        commentAdapter.loadMoreFail();
                    } else {
                        statusView.setStatus(2);
                    }
                    return;
                }

                int resultCode = response.getResultCode(MomentDetailRequest2.class);
                MomentDetailRsp result = response.getResult(MomentDetailRequest2.class);
                // Success needs a result code above -1 and a parsed result; a missing tMoment
                // keeps the previously loaded moment.
                if (resultCode > -1 && result != null) {
                    // success
                    if (result.tMoment != null) {
                        moment = result.tMoment;
                    }

                    // combine hot and newest
                    ArrayList<MaterialListComment> beans = new ArrayList<>();
                    ArrayList<MaterialListComment> hotCommentList = MaterialListComment.wrapComments(result.vHotComment, 1);
                    if (hotCommentList != null && hotCommentList.size() > 0) {
                        beans.addAll(hotCommentList);
                    }
                    ArrayList<MaterialListComment> newestCommentList = MaterialListComment.wrapComments(result.vComment, 0);
                    if (newestCommentList != null && newestCommentList.size() > 0) {
                        // The header is added only on the first page and only when hot and newest
                        // comments both exist. For example, 3 hot and 5 newest give 3 + 1 + 5 = 9
                        // rows.
                        if (beginId == 0 && (hotCommentList != null && hotCommentList.size() > 0)) {
                            beans.add(new MaterialListComment(1, "最新评论", null));
                        }
                        beans.addAll(newestCommentList);
                    }

                    if (beginId == 0) {
                        // The first page replaces the list, so a retry or reload does not append
                        // duplicates.
                        commentAdapter.getData().clear();
                    }

                    if (beginId == 0 && beans.size() == 0) {
                        // 评论为空
                        nextBeginId = result.lNextBeginId;
                        commentAdapter.loadMoreEnd();
                        updateActivityState(1);
                    } else if ((beginId == 0 && beans.size() > 0) || (beginId > 0 && beans.size() > 0)) {
                        updateActivityState(0);
                        commentAdapter.addData(beans);
                        if (beginId > 0) {
                            commentAdapter.loadMoreComplete();
                        }
                        nextBeginId = result.lNextBeginId;
                        // When there are no more pages, load-more is ended and every footer is
                        // replaced by a single footer in its content state.
                        if (nextBeginId <= -1) {
                            // 没有更多
                            BiListViewFooter noMoreFooter = new BiListViewFooter(getContext());
                            noMoreFooter.showContent();
                            commentAdapter.loadMoreEnd();
                            commentAdapter.removeAllFooterView();
                            commentAdapter.addFooterView(noMoreFooter);
                        }
                    } else {
                        // loadmore error
                        commentAdapter.loadMoreFail();
                        statusView.setStatus(2);
                    }

                    if (result.tMoment != null) {
                        updateCommentCount(result.tMoment.iCommentNum);
                    }
                } else {
                    // error
                    commentAdapter.loadMoreFail();
                    statusView.setStatus(2);
                    updateActivityState(1);
                }

                // Reached after every outcome except a destroyed view or a network failure,
                // because both of those return earlier.
                FragmentActivity activity = getActivity();
                if (activity instanceof MaterialEditResultActivity) {
                    ((MaterialEditResultActivity) activity).refreshContent();
                }
            }
        }, CachePolicy.ONLY_NET, new MomentDetailRequest2(materialItem.bi_id, beginId));
    }

    /**
     * With no target, or a target without commentEx, the default hint returns; otherwise the hint
     * names the nickname and the input takes focus.
     */
    private void setReplyTarget(MaterialListComment replyTarget) {
        this.replyTarget = replyTarget;
        if (replyTarget == null || replyTarget.commentEx == null) {
            inputFragment.restoreHint();
        } else {
            inputFragment.setHint("回复 " + replyTarget.commentEx.sNickname);
            inputFragment.focusInput();
        }
    }

    @Subscribe
    public void onEventMainThread(EBCommentDetailChildComment ebCommentDetailChildComment) {
        // Only events with position 1 on the loaded moment lower the count and push it to the
        // host.
        if (ebCommentDetailChildComment.position == 1 && moment != null && ebCommentDetailChildComment.comment.lMomId == moment.lMomId) {
            moment.iCommentNum--;
            updateCommentCount(moment.iCommentNum);
        }
    }

    @Override
    public void onSubmit(String commentText, ArrayList<CommentItem> commentItems) {
        // The input is disabled and the flag set before anything else, so isLazyLoad can cancel
        // the post while it runs.
        this.inputFragment.disableInput();
        isCommenting = true;

        showLoadingWithMessage("正在发布评论~");

        long uid = 0;
        try {
            // A null or non-numeric uid throws and is caught, leaving uid at 0.
            uid = Long.valueOf(materialItem.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long lComId = 0;
        long lAtUid = 0;
        long lReplyCommentId = 0;
        // For a reply, lComId and lReplyCommentId are both the target's id and lAtUid is its
        // author; a top-level comment sends 0 for all three.
        if (replyTarget != null && replyTarget.commentEx != null) {
            lComId = replyTarget.commentEx.lComId;
            lAtUid = replyTarget.commentEx.lUid;
            lReplyCommentId = lComId;
        }

        // Without a loaded moment there is no moment id to post to, so the input and reply target
        // are reset and no task starts.
        if (moment == null) {
            // 数据未设置
            try {
                this.inputFragment.enableInput();
                this.inputFragment.resetInput();
                dismissLoading();
                setReplyTarget(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        commentTask = new MaterialPostCommentTask(commentText, commentItems, moment.lMomId, lComId, lAtUid, lReplyCommentId, uid, new PostCommentTask.PostCallback() {
            @Override
            public void onFinish(boolean success, PostCommentTask task, int errCode, String errMsg, Hashtable<String, ContentItem> items, Hashtable<String, CommentItem> results) {
                // Returns before isCommenting is cleared when the view is already gone.
                if (isViewDestroyed()) return;

                // The flag is cleared on the callback's thread, while all UI work is posted to the
                // main thread.
                isCommenting = false;
                final boolean finalSuccess = success;
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        inputFragment.enableInput();

                        dismissLoading();
                        // Only a success from the task held in commentTask resets the input and
                        // clears the reply target; any other result shows errMsg, or the default
                        // failure text when errMsg is empty.
                        if (finalSuccess && task.equals(commentTask)) {// 只处理当前任务的结果
                            ToastHelper.showSuccess("发布评论成功！");
                            inputFragment.resetInput();
                            setReplyTarget(null);

                            DialogUtils.showNotificationPermissionDialog((BaseActivity) getActivity(), getString(R.string.notification_tips_when_comment), false);
                        } else {
                            ToastHelper.showError(TextUtils.isEmpty(errMsg) ? "发布评论失败！" : errMsg);
                        }
                    }
                });
            }

            @Override
            public void onStage(long threadId, String threadName, int totalCount) {
            }

            @Override
            public void onUploaded(long id, boolean success) {
            }
        });
        commentTask.start();
    }
}
