/*
 * Binds a news list item of type 1 into an inline video player sized to the screen width minus
 * 15dp margins, with a cover image view owned by this holder and re-attached to the player each
 * bind. The share button builds a web ShareEntity from the item and opens ShareDialog2; other
 * clicks go to NewsViewHolder. The bound list position is given to the player, and onListScrolled
 * compares it with PlayerManager's play position to stop playback once that row scrolls out of
 * view.
 */
package com.duowan.bi.news;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.common.video.BiStandardVideoPlayer;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.StringSplitUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ShareDialog2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;

public class VideoViewHolder extends NewsViewHolder {
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the player's top y on screen.
     */
    private int[] location = new int[2];
    private String playTag = "";

    private View itemView;
    private BiStandardVideoPlayer videoPlayer;
    private SimpleDraweeView thumbView;

    /**
     * Set on every bind, even for null items, and compared in onListScrolled with the player
     * manager's current play position.
     */
    private int position;

    VideoViewHolder(Context context, View itemView, String playTag) {
        super(context, itemView);
        this.itemView = itemView;
        this.playTag = playTag;
        videoPlayer = itemView.findViewById(R.id.video_item_player);
        thumbView=new SimpleDraweeView(context);
        itemView.setTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_news_tv:
                if(shareCallback!=null){
                    // The callback is notified before the dialog opens, and this case reads
                    // newsItem without a null check.
                    shareCallback.onShareClick(v,newsItem.mNewsId,newsItem.mGetTimeI);
                }
                String thumbImg="";
                // The share thumbnail is the first part of the first image string, or empty when
                // there are no images.
                if(newsItem.mImages!=null&&newsItem.mImages.size()>0){
                    thumbImg=StringSplitUtils.getFirstPart(newsItem.mImages.get(0));
                }
                ShareEntity.Builder shareEntityBuilder = new ShareEntity.Builder();
                shareEntityBuilder.setShareObjectType(ShareEntity.ObjectType_WEB)
                        .setUrl("http://share.example/app/index.php?r=news/news&id="+newsItem.mNewsId)
                        .setTitle(newsItem.mTitle)
                        .setDescription(newsItem.mContent)
                        .setImageUrl(thumbImg);
                ShareEntity shareEntity = shareEntityBuilder.build();
                // Requires the holder's context to be an Activity; the cast throws
                // ClassCastException otherwise.
                new ShareDialog2((Activity)context, shareEntity,!UrlStringUtils.isUrl(thumbImg)).show();
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    public void bind(NewsListItem newsItem, int position) {
        this.position = position;
        if (newsItem != null) {
            location[0] = 0;
            location[1] = 0;
            if (newsItem.mItemType == 1) {
                itemView.setVisibility(View.VISIBLE);
                super.bind(newsItem, position);
                if (newsItem.mImages != null) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    int videoWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtils2.dpToPx(15) - DensityUtils2.dpToPx(15);
                    // Without a positive mRatio the height falls back to ratio 1, the default a
                    // video item starts with, instead of dividing by it.
                    int videoHeight = newsItem.mRatio > 0 ? (int) (videoWidth / newsItem.mRatio) : videoWidth;
                    // 上面间隔为10dp，左右间隔为15dp，下面间隔为15dp
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                    layoutParams.bottomMargin = DensityUtils2.dpToPx(15);
                    layoutParams.leftMargin = DensityUtils2.dpToPx(15);
                    layoutParams.rightMargin = DensityUtils2.dpToPx(15);
                    layoutParams.topMargin = DensityUtils2.dpToPx(10);
                    videoPlayer.setLayoutParams(layoutParams);
                    // 设置视频封面
                    // 封面已挂在其他布局上时先移除
                    if (thumbView.getParent() != null) {
                        // An Android view can have only one parent, so the cover is detached from
                        // its previous layout before being handed to the player again.
                        ViewGroup parent = (ViewGroup) thumbView.getParent();
                        parent.removeView(thumbView);
                    }
                    if (newsItem.mImages.size() > 0) {
                        FrescoUtils.loadImage(thumbView, StringSplitUtils.getFirstPart(newsItem.mImages.get(0)));
                    } else {
                        // Clears the cover so a recycled row does not keep the previous item's
                        // image.
                        thumbView.setImageURI((Uri) null);
                    }
                    videoPlayer.setNewsId(newsItem.mNewsId);
                    videoPlayer.setCoverTotalTime(newsItem.mVideoTotalTime);
                    videoPlayer.setDataGetTime(newsItem.mGetTimeI);
                    videoPlayer.setThumbImageView(thumbView);
                    videoPlayer.setUp(newsItem.mVideo, true, null, "");
                    videoPlayer.setThumbPlay(true);
                    videoPlayer.getTitleTextView().setVisibility(View.GONE);
                    videoPlayer.getBackButton().setVisibility(View.GONE);
                    // A fresh listener is set on each bind and replaces the previous one, so
                    // fullscreen uses this holder's player.
                    videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFullscreen(videoPlayer);
                        }
                    });
                    videoPlayer.setRotateViewAuto(true);
                    videoPlayer.setLockLand(true);
                    videoPlayer.setPlayTag(playTag);

                    // These later calls override the earlier ones: auto-rotate ends up false and
                    // landscape lock stays true.
                    videoPlayer.setShowFullAnimation(true);
                    videoPlayer.setNeedLockFull(false);
                    videoPlayer.setLockLand(true);
                    videoPlayer.setRotateViewAuto(false);
                    // This position is what PlayerManager reports back as the play position once
                    // this row plays.
                    videoPlayer.setPlayPosition(position);
                } else {
                    videoPlayer.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void renderComments() {
        if (videoPlayer != null) {
            // Releases this holder's player whenever one was found in the layout.
            videoPlayer.release();
        }
    }

    /**
     * 点击全屏处理
     */
    private void startFullscreen(YStandardVideoPlayer videoPlayer) {
        // Logs the analytics event before entering window fullscreen.
        MobclickAgent.onEvent(context, "NewsVideoFullBtnClick");
        videoPlayer.startWindowFullscreen(context, true, true);
    }

    // 正在播放的条目滑出屏幕时停止播放
    public void onListScrolled(BaseListAdapter adapter, int firstVisibleItem, int visibleItemCount) {
        // Only the row whose bound position matches the playing position is checked; other rows
        // return without measuring.
        if (this.position == PlayerManager.getInstance().getPlayPosition()) {
            videoPlayer.getLocationOnScreen(location);
            boolean isOffScreen = isOffScreen(location[1], videoPlayer.getMeasuredHeight());
            if (isOffScreen) {
                // Releases every video, not only this holder's player.
                YVideoPlayer.releaseAllVideos();
            }
        }
    }

    /**
     * 播放器上方滑出超过一半高度，或顶部到达屏幕高度的90%以下时，视为已滑出屏幕
     */
    private boolean isOffScreen(int curY, int height) {
        boolean isOffTop = false;
        boolean isOffBottom = false;
        // height >> 1 is half the height: with 600 px, a top at -301 counts as off the top, -300
        // does not.
        if (curY < 0 && Math.abs(curY) > height >> 1) {
            isOffTop = true;
        }
        // Example: a 2000 px screen gives a threshold of 1800, so a top at 1800 or lower on screen
        // counts as off the bottom.
        if (curY >= (int) (ScreenUtils.getScreenHeight(AppUtils.getApplication()) * 0.9)) {
            isOffBottom = true;
        }
        if (isOffTop || isOffBottom) {
            return true;
        }
        return false;
    }
}
