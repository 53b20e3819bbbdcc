/*
 * Drives a ListView of news entries with four view types: multi-image, video, long image and a
 * refresh tip. Each row is delegated to a holder of the matching type. The adapter registers
 * itself on the EventBus when built, and its main-thread handlers patch the comment count and
 * preview comments of on-screen holders when a comment is posted or removed; unregister() detaches
 * it. It also remembers which news item was last shared, so a later share result can be reported
 * and passed to every attached holder. On scroll, it passes the visible range to video holders at
 * the list edges while the player is playing something tagged with this channel.
 */
package com.duowan.bi.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.ebevent.CommentPageEvent;
import com.duowan.bi.ebevent.CommentUploadEvent;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.proto.ShareDraftRequest;
import com.duowan.bi.wup.ZB.Comment;
import com.ixtebex.lang.wup.Wup;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListAdapter extends BaseListAdapter<NewsListItem> implements NewsViewHolder.ShareCallback {
    /**
     * List position whose video row should render its comments on its next bind; -1 means none,
     * and getVideoView clears it after one use.
     */
    private int playingPosition = -1;
    /**
     * Captured from the parent of the first getView call; the event handlers, reportShare and the
     * scroll check walk its children and do nothing while it is null.
     */
    private ListView listView;

    /**
     * Set by onShareClick and read by reportShare, so a share result is attributed to the item
     * whose share was clicked last.
     */
    private long playingVideoId;
    private int playingVideoIndex;

    /**
     * Compared by checkVideoOnScroll with the player's play tag to tell whether the current video
     * belongs to this list.
     */
    private String channelId = "";
    private View.OnClickListener itemClickListener;

    public NewsListAdapter(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
        EventBus.getDefault().register(this);
    }

    /**
     * A null or empty batch is ignored entirely, so even a refresh with no data keeps the old
     * list. Otherwise the first loading item is dropped and the batch is inserted at the front,
     * before any existing items.
     */
    public void prependNews(List<NewsListItem> news, boolean refresh) {
        if (news == null || news.size() <= 0) {
            return;
        }

        if (refresh) {
            items.clear();
        }

        removeLoadingItem();

        items.addAll(0, news);

        notifyDataSetChanged();
    }

    /**
     * Removes only the first item of type 100, scanning from the front; any later ones stay.
     */
    private void removeLoadingItem() {
        if (items != null && items.size() > 0) {
            Iterator<NewsListItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                NewsListItem each = iterator.next();
                if (each != null && each.mItemType == 100) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which is 0 through 3.
        return 4;
    }

    /**
     * Only a video item (type 1) at an index below the list size is marked; other types and larger
     * indices leave the current mark unchanged.
     */
    public void setPlayingPosition(int pos) {
        if (items != null) {
            NewsListItem item;
            if (items.size() > pos) {
                item = items.get(pos);
                if (item.mItemType == 1) {
                    playingPosition = pos;
                    notifyDataSetChanged();
                }
            }

        }
    }

    // item types: 0 = multi image, 1 = video, 2 = long image, 100 = refresh tip (view type 3)
    @Override
    public int getItemViewType(int position) {
        NewsListItem item = items.get(position);
        // A null entry is drawn as a multi-image row, the same as any unknown type.
        if (item == null) {
            return 0;
        }

        switch (item.mItemType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 100:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent is cast to ListView and cached only once.
        if (listView == null && parent != null) {
            listView = (ListView) parent;
        }

        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                return getLongImageView(position, convertView, parent);

            case 1:
                return getVideoView(position, convertView, parent);

            case 0:
                return getMultiImageView(position, convertView, parent);

            case 3:
                return getRefreshTipView(position, convertView, parent);

        }

        return getMultiImageView(position, convertView, parent);
    }

    private View getRefreshTipView(int position, View convertView, ViewGroup parent) {
        View currentView;
        RefreshTipViewHolder holder;
        // The list recycles views per view type, so a recycled view's tag is read back as this
        // type's holder.
        if (convertView == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.news_list_refresh_tip_item, parent, false);
            holder = new RefreshTipViewHolder(context, currentView);
        } else {
            currentView = convertView;
            holder = (RefreshTipViewHolder) currentView.getTag();
        }

        // With no items, the row is hidden instead of bound.
        if (items != null && items.size() > 0) {
            holder.bind(items.get(position), position, itemClickListener);
        } else {
            currentView.setVisibility(View.GONE);
        }

        return currentView;
    }

    private View getVideoView(int position, View convertView, ViewGroup parent) {
        View currentView;
        VideoViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, unlike the other row types.
            currentView = LayoutInflater.from(context).inflate(R.layout.news_list_video_item, null);
            holder = new VideoViewHolder(context, currentView, channelId);
            holder.setShareCallback(this);
        } else {
            currentView = convertView;
            holder = (VideoViewHolder) currentView.getTag();
        }

        if (items != null && items.size() > 0) {
            holder.bind(items.get(position), position);

        } else {
            currentView.setVisibility(View.GONE);
        }

        // The playing mark is used on the first bind of that position: comments are rendered once
        // and the mark is cleared, so later rebinds skip this step.
        if (position == playingPosition) {
            holder.renderComments();
            playingPosition = -1;
        }

        return currentView;
    }

    private View getLongImageView(int position, View convertView, ViewGroup parent) {
        View currentView;
        LongImageViewHolder holder;
        if (convertView == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.news_list_long_img_item, parent, false);
            holder = new LongImageViewHolder(context, currentView);
            holder.setShareCallback(this);
        } else {
            currentView = convertView;
            holder = (LongImageViewHolder) currentView.getTag();
        }

        if (items != null && items.size() > 0) {
            holder.bind(items.get(position), position);
        } else {
            currentView.setVisibility(View.GONE);
        }

        return currentView;
    }

    private View getMultiImageView(int position, View convertView, ViewGroup parent) {
        View currentView;
        MultipleImageViewHolder holder;
        if (convertView == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.news_list_multi_img_item, parent, false);
            holder = new MultipleImageViewHolder(context, currentView);
            holder.setShareCallback(this);
        } else {
            currentView = convertView;
            holder = (MultipleImageViewHolder) currentView.getTag();
        }

        if (items != null && items.size() > 0) {
            holder.bind(items.get(position), position);
        } else {
            currentView.setVisibility(View.GONE);
        }

        return currentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostComment(CommentUploadEvent event) {
        // event.uid is compared with each holder's mNewsId to find the affected news item.
        if (listView == null || event == null || event.comment == null) {
            return;
        }

        NewsViewHolder viewHolder;

        View child;
        // The first pass updates the data of every attached matching holder. It adds one to the
        // count and builds a new list with the posted comment in front of the existing ones,
        // leaving the old list object unchanged.
        for (int i = 0; i < listView.getChildCount(); ++i) {
            child = listView.getChildAt(i);

            if (child != null && child.getTag() != null && child.getTag() instanceof NewsViewHolder) {

                viewHolder = (NewsViewHolder) child.getTag();
                if (viewHolder != null && viewHolder.newsItem != null && viewHolder.newsItem.mNewsId == event.uid) {

                    viewHolder.newsItem.mCommentI += 1;
                    ArrayList<Comment> updatedComments = new ArrayList<>();
                    if (viewHolder.newsItem.mComments != null && viewHolder.newsItem.mComments.size() > 0) {
                        updatedComments.addAll(viewHolder.newsItem.mComments);
                    }
                    updatedComments.add(0, event.comment);
                    viewHolder.newsItem.mComments = updatedComments;
                }
            }
        }

        int firstPos = 0;
        // Child indices are relative to the first visible row, so the range runs from 0 to the
        // visible count minus one. For example, first 10 and last 14 visit children 0 to 4.
        int lastPos = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();

        // The second pass redraws comments only on matching visible holders, after all the data
        // has been updated.
        for (int i = firstPos; i <= lastPos; i++) {
            child = listView.getChildAt(i);

            if (child != null && child.getTag() != null && child.getTag() instanceof NewsViewHolder) {

                viewHolder = (NewsViewHolder) child.getTag();
                if (viewHolder != null) {
                    if (viewHolder.newsItem != null && viewHolder.newsItem.mNewsId == event.uid) {
                        viewHolder.refreshComments(event.uid);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveComment(CommentPageEvent event) {
        if (listView == null || event == null || event.comments == null) {
            return;
        }

        NewsViewHolder viewHolder;

        View child;
        // For a match, the count drops by one and the preview list is replaced by the event's
        // list. onCommentsUpdated is called here on every NewsViewHolder child, matched or not,
        // with the event's uid and list.
        for (int i = 0; i < listView.getChildCount(); ++i) {
            child = listView.getChildAt(i);

            if (child != null && child.getTag() != null && child.getTag() instanceof NewsViewHolder) {

                viewHolder = (NewsViewHolder) child.getTag();
                if (viewHolder != null) {

                    if (viewHolder.newsItem != null && viewHolder.newsItem.mNewsId == event.uid) {
                        viewHolder.newsItem.mCommentI -= 1;
                        viewHolder.newsItem.mComments = event.comments;
                    }
                    viewHolder.onCommentsUpdated(event.uid, event.comments);

                }
            }
        }


        int firstPos = 0;
        int lastPos = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();

        // Visible matching holders get onCommentsUpdated once more, after all the data has been
        // replaced.
        for (int i = firstPos; i <= lastPos; i++) {
            child = listView.getChildAt(i);

            if (child != null && child.getTag() != null && child.getTag() instanceof NewsViewHolder) {

                viewHolder = (NewsViewHolder) child.getTag();
                if (viewHolder != null) {
                    if (viewHolder.newsItem != null && viewHolder.newsItem.mNewsId == event.uid) {
                        viewHolder.onCommentsUpdated(event.uid, event.comments);
                    }
                }
            }
        }
    }

    /**
     * Detaches the adapter from the default EventBus, where the constructor registered it.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShareClick(View view, long newsId, int position) {
        // Remembers what is being shared for reportShare, then stops all videos.
        this.playingVideoId = newsId;
        this.playingVideoIndex = position;

        YVideoPlayer.releaseAllVideos();

    }

    // 10103 / 10104: QQ share request codes, 0: WeChat
    public void onShareResult(int platform, int code, Intent data) {
        // Any other platform value is ignored, with no analytics event and no report.
        if (platform == 10103 || platform == 10104) {
            MobclickAgent.onEvent(context, "newsshareclick", "qq");
            reportShare();
        } else if (platform == 0) {
            MobclickAgent.onEvent(context, "newsshareclick", "wx");
            reportShare();
        }
    }

    /**
     * Sends the share record without a result callback, then passes the shared id to every
     * attached NewsViewHolder.
     */
    private void reportShare() {
        ShareDraftRequest request = new ShareDraftRequest(playingVideoId, playingVideoIndex);
        Wup.newTask(hashCode(), request).execute(null);

        if (listView != null) {
            View child = null;
            NewsViewHolder videoViewHolder;
            for (int i = 0; i < listView.getChildCount(); ++i) {
                child = listView.getChildAt(i);

                if (child != null && child.getTag() != null && child.getTag() instanceof NewsViewHolder) {
                    videoViewHolder = (NewsViewHolder) child.getTag();
                    videoViewHolder.onNewsShared(playingVideoId);
                }
            }
        }
    }

    /**
     * Acts only when the player has a position of 0 or more and its play tag equals channelId.
     */
    public void checkVideoOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int globalPos;
        int len, headerLen;
        boolean isControlledByPlayer = false;

        if (PlayerManager.getInstance().getPlayPosition() >= 0) {
            globalPos = PlayerManager.getInstance().getPlayPosition();
            isControlledByPlayer = PlayerManager.getInstance().getPlayTag().equals(channelId);
        } else {
            globalPos = -1;
        }

        // Exclusive end of the visible range; for example, first 3 with 5 visible gives 8.
        int lastVisibleItemIndex = firstVisibleItem + visibleItemCount;
        if (isControlledByPlayer && listView != null) {

            len = listView.getChildCount();
            headerLen = listView.getHeaderViewsCount();

            //当前播放的视频在该listview中
            if (globalPos + headerLen < firstVisibleItem || globalPos > firstVisibleItem + len || len <= 0) {
                // Stops when the playing position plus the header rows lies before the first
                // visible item, the position lies beyond first plus the child count, or the list
                // has no children. For example, with 1 header, first 5 and position 2, 3 < 5, so
                // nothing is checked.
                return;
            }

            // Only the first and last children are checked, the rows at the edges of the screen;
            // with a single child it is checked once.
            playVideoIfVisible(listView.getChildAt(0), firstVisibleItem, lastVisibleItemIndex);

            int tailIndex = len - 1;
            if (len > 1) {
                playVideoIfVisible(listView.getChildAt(tailIndex), firstVisibleItem, lastVisibleItemIndex);
            }
        }
    }

    /**
     * Skips views whose tag is not a VideoViewHolder and hands the visible range to the rest.
     */
    private void playVideoIfVisible(View view, int firstVisibleItem, int lastVisibleItemIndex) {
        if (view != null && view.getTag() != null && view.getTag() instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) view.getTag();
            if (videoViewHolder != null) {
                videoViewHolder.onListScrolled(this, firstVisibleItem, lastVisibleItemIndex);
            }
        }
    }
}
