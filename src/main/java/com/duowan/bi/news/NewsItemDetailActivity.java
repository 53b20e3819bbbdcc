/*
 * Loads one news item, whose id comes from the intent extra "news_id", and shows it in a
 * container, switching to an error view with a retry button when that fails. loadNews sends a
 * network-only request, NewsDetailCallback takes the first item of the reply, and showItem
 * inflates and binds a holder layout chosen by the item's type. Later code finds that holder again
 * through the tag on the container's first child. Share results, share-success events and comment
 * events reach it that way. onShareClick stores the comment id and position that refreshShareCount
 * then reports, and the activity joins the default EventBus in initView and leaves it in
 * onDestroy.
 */
package com.duowan.bi.news;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.bdtracker.FullScreenHidingPage;
import com.bytedance.bdtracker.NewsListRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.ebevent.CommentUploadEvent;
import com.duowan.bi.ebevent.CommentPageEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.proto.ShareDraftRequest;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.NewsListRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsItemDetailActivity extends BaseActivity implements NewsViewHolder.ShareCallback, FullScreenHidingPage {
    private ViewGroup contentContainer;
    private BiContentErrorRefreshView errorRefreshView;
    private View[] contentParents;
    private long newsId;
    /**
     * Set only by onShareClick and read by refreshShareCount; both stay 0 until the first share
     * click.
     */
    private long commentId;
    private int commentPosition;

    @Override
    public boolean initView() {
        setContentView(R.layout.news_location_activity);
        // Subscribing here is paired with the unregister in onDestroy, so the subscriber methods
        // below stop receiving events once the activity is destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        contentContainer = (ViewGroup) findViewById(R.id.content_fl);
        errorRefreshView = (BiContentErrorRefreshView) findViewById(R.id.content_error_refresh);
        // The title bar's parent is the one view handed out through getViewsToHide().
        contentParents = new View[]{(View) getTitleBarView().getParent()};
        return true;
    }

    @Override
    public View[] getViewsToHide() {
        return contentParents;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        YVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.pauseVideo();
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText("资讯");
        // A missing extra gives id 0, and the request is still sent with that id.
        newsId = getIntent().getLongExtra("news_id", 0);
        loadNews();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        errorRefreshView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNews();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to either of the two listed request codes is logged as "qq", while
        // request code 0 is logged as "wx" whatever its result code. Both paths then update the
        // share count.
        if (resultCode == Activity.RESULT_OK && (requestCode == 10103 || requestCode == 10104)) {
            MobclickAgent.onEvent(NewsItemDetailActivity.this, "newsshareclick", "qq");
            refreshShareCount();
        } else if (requestCode == 0) {
            MobclickAgent.onEvent(NewsItemDetailActivity.this, "newsshareclick", "wx");
            refreshShareCount();
        }
    }

    @Override
    public void onBackPressed() {
        //视频全屏退出全屏模式
        if (YVideoPlayer.backFromFullScreen(this))
            return;
        // Reached only when no video was in full screen, so a back press first leaves full screen
        // and only a second one closes the page.
        super.onBackPressed();
    }

    @Override
    public int getPageId() {
        return 3;
    }

    private void loadNews() {
        // The loading state opened here is closed in NewsDetailCallback.onResult before any
        // outcome is handled.
        showLoading();
        NewsListRequest newsListRequest = new NewsListRequest(newsId,1);
        requestWupWithPolicy(
                new NewsDetailCallback(this),
                CachePolicy.ONLY_NET,
                newsListRequest
        );
    }

    /**
     * The content container and the error view are always toggled together, so exactly one of them
     * is visible.
     */
    private void setErrorVisible(boolean visible) {
        contentContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        errorRefreshView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showItem(NewsListItem data) {
        View view;
        // Types 0 and 1 get their own layouts, and any other value, negatives included, falls to
        // the long-image layout.
        switch (data.mItemType) {
            case 0:// 多图
                view = createMultiImgView(data);
                break;
            case 1:// 视频
                view = createVideoView(data);
                break;
            default:// 长图
                view = createLongImgView(data);
                break;
        }
        // The root counts as content only if it is still VISIBLE after bind; otherwise the error
        // view is shown and the container is hidden.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Clearing first keeps a single child in the container, and getNewsViewHolder reads
            // only child 0.
            contentContainer.removeAllViews();
            contentContainer.addView(view);
            setErrorVisible(false);
        } else
            setErrorVisible(true);
    }

    private View createMultiImgView(NewsListItem item) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.news_list_multi_img_item, null);
        MultipleImageViewHolder imageViewHolder = new MultipleImageViewHolder(this, rootView);
        imageViewHolder.setShareCallback(this);
        imageViewHolder.bind(item, 0);
        return rootView;
    }

    private View createVideoView(NewsListItem item) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.news_list_video_item, null);
        // Unlike the two image holders, the video holder also receives this activity's simple
        // class name.
        VideoViewHolder videoViewHolder = new VideoViewHolder(this, rootView, NewsItemDetailActivity.class.getSimpleName());
        videoViewHolder.setShareCallback(this);
        videoViewHolder.bind(item, 0);
        return rootView;
    }

    private View createLongImgView(NewsListItem item) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.news_list_long_img_item, null);
        LongImageViewHolder longImageViewHolder = new LongImageViewHolder(this, rootView);
        longImageViewHolder.setShareCallback(this);
        longImageViewHolder.bind(item, 0);
        return rootView;
    }

    private void refreshShareCount() {
        // When no item is shown, nothing is sent and no count changes.
        final NewsViewHolder viewHolder = getNewsViewHolder();
        if (viewHolder != null) {
            ShareDraftRequest shareDraftRequest = new ShareDraftRequest(commentId,commentPosition);
            // The task runs with a null argument, so nothing here handles its reply. The holder's
            // count is updated right away on the next line.
            Wup.newTask(hashCode(), shareDraftRequest).execute(null);
            viewHolder.onNewsShared(commentId);
        }
    }

    private NewsViewHolder getNewsViewHolder() {
        // The holder is found through the tag on the container's only child. The result is null
        // when nothing has been shown or the tag is not a NewsViewHolder.
        if (contentContainer.getChildCount() > 0) {
            View child = contentContainer.getChildAt(0);
            if (child != null) {
                Object tag = child.getTag();
                if (tag != null && tag instanceof NewsViewHolder) {
                    return (NewsViewHolder) tag;
                }
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostComment(CommentUploadEvent commentUploadEvent) {
        NewsViewHolder viewHolder = getNewsViewHolder();
        if (viewHolder != null && commentUploadEvent != null)
            viewHolder.refreshComments(commentUploadEvent.uid);
    }

    // 更新评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveComment(CommentPageEvent commentPageEvent) {
        // Events are ignored when no item is shown or when the event carries no comment list.
        NewsViewHolder viewHolder = getNewsViewHolder();
        if (viewHolder != null && commentPageEvent != null) {
            ArrayList<Comment> comments = commentPageEvent.comments;
            if (comments != null)
                viewHolder.onCommentsUpdated(commentPageEvent.uid, comments);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxShareSuccess(StateEvent event) {
        // Only state 0 counts as a successful share here; any other state is ignored.
        if (event != null && event.state == 0) {
            refreshShareCount();
        }
    }

    @Override
    public void onShareClick(View v, long commentId, int commentPosition) {
        // Each click overwrites both values, so the latest click decides which comment the next
        // share report names.
        this.commentId = commentId;
        this.commentPosition = commentPosition;
    }

    /**
     * Being static, the callback holds no implicit reference to the activity and reaches it only
     * through its holder superclass.
     */
    private static class NewsDetailCallback extends WeakReferenceHolder<NewsItemDetailActivity> implements ResultCallback {
        public NewsDetailCallback(NewsItemDetailActivity context) {
            super(context);
        }

        @Override
        public void onResult(WupResponse response) {
            final NewsItemDetailActivity me = me();
            // A null value or a finishing activity ends the callback before any view is touched.
            if (me == null || me.isFinishing()) {
                return;
            }
            me.dismissLoading();
            int ret = response.getResultCode(NewsListRequest.class);
            // A network-null failure from the network shows the error view at once, even if an
            // item is already displayed.
            if (ResponseCode.ERR_NET_NULL == response.getCode() && DataFrom.Net == response.getFrom()) {
                me.setErrorVisible(true);
                return;
            }
            NewsListRsp rspData = response.getResult(NewsListRequest.class);
            // Any negative result code is treated like a missing response.
            if (rspData == null || ret <= -1) {
                updateEmptyState(me);
                return;
            }
            //更新数据
            final ArrayList<NewsListItem> itemList = NewsListItem.instance(rspData.vNews, rspData.iGetTime, true);
            if (itemList.size() > 0) {
                NewsListItem data = itemList.get(0); // 只取一条
                if (data != null) {
                    me.showItem(data);
                } else {
                    updateEmptyState(me);
                }
            } else updateEmptyState(me);
        }

        private void updateEmptyState(NewsItemDetailActivity me) {
            // A failed reload leaves an already shown item in place, and the error view appears
            // only when the container is still empty.
            boolean empty = me.contentContainer.getChildCount() == 0;
            me.setErrorVisible(empty);
        }
    }
}
