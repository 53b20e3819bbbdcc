/*
 * Shares a community post as a link to a web page built from the post id, with the post text as
 * content and a cover picture as thumbnail. The Kuaishou, post-moment and Douyin options are
 * hidden. shareMoment builds four entities from one builder and hands them to the base dialog.
 * While attached to a window the dialog is registered with the ShareManager singleton, and
 * onResult forwards successful results tagged with its own id to the listener along with the last
 * shared Moment.
 */
package com.duowan.bi.biz.discovery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sydero.share.ShareResultListener;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.duowan.bi.view.ShareDialog;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.VideoBase;

public class MomentShareDialog extends ShareDialog implements ShareResultListener {

    public MomentShareDialog(Activity context) {
        super(context);

        kuaishouLayout.setVisibility(View.GONE);
        postMomentLayout.setVisibility(View.GONE);
        douyinLayout.setVisibility(View.GONE);
    }

    MomentShareListener listener;
    Moment moment;

    // 获取帖子的封面图（视频或者第一张图片）
    private String getCoverUrl(Moment moment) {
        // Only the first content item is looked at. The method returns null when the post or its
        // item list is null or empty.
        if (null != moment && null != moment.vItem && moment.vItem.size() > 0) {
            String coverUrl = null;
            ContentItem contentItem = moment.vItem.get(0);
            // Type 2 takes the video's cover URL, or null if the item has no video. Every other
            // type uses the item's picture URL, which may itself be null.
            if (contentItem.iContentType == 2) {
                VideoBase video = contentItem.tVideo;
                if (null != video) {
                    coverUrl = video.sCoverUrl;
                }
            } else {
                coverUrl = contentItem.sPicUrl;
            }

            return coverUrl;
        }

        return null;
    }

    public void setListener(MomentShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ShareManager.getInstance().addCallback(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ShareManager.getInstance().removeCallback(this);
    }

    public void shareMoment(Moment moment) {
        // A null post is ignored, leaving the previous moment and entities in place.
        if (null == moment) return;

        this.moment = moment;

        String coverUrl = getCoverUrl(moment);
        String momentContent = moment.sContent;
        // The id is appended as it stands, so lMomId 123 gives a URL ending in lMomId=123.
        String hrefUrl = "http://www.moments.example/app/index.php?r=huati/momentInfo&lMomId=" + moment.lMomId;
        ShareEntity.Builder builder = new ShareEntity.Builder();
        ShareEntity linkQQShareEntity = builder.
                id(MOMENT_RESULT).
                shareType(2).
                url(hrefUrl).
                title("我在Biu神器发现一个帖子……").
                content(momentContent).
                imageUrl(coverUrl).
                platformGroup(1).
                bizType(1).
                build();

        // The builder is reused, so this and the later entities keep the id, link, title, content
        // and cover from the first chain and change only platformGroup, bizType and wxScene.
        ShareEntity linkQQZoneShareEntity = builder.
                platformGroup(1).
                bizType(2).
                build();

        ShareEntity linkShareWxFriendShareEntity = builder.platformGroup(2).
                wxScene(0).
                build();
        ShareEntity linkShareWxMomentShareEntity = builder.
                platformGroup(2).
                wxScene(1).
                build();

        setQZoneShareEntity(linkQQShareEntity);
        setQQShareEntity(linkQQZoneShareEntity);
        setWxShareEntity(linkShareWxFriendShareEntity);
        setMomentShareEntity(linkShareWxMomentShareEntity);
    }

    @Override
    public void onResult(ShareEntity entity, ShareResult result) {
        // Only successes carrying this dialog's id are forwarded; any other id or result code is
        // ignored.
        if (result.getResult() == ShareResult.ResultCode.SUCCESS
                && MOMENT_RESULT.equals(entity.getId())) {
            if (null != listener) {
                listener.onShareSuccess(this, entity, moment);
            }
        }
    }

    public interface MomentShareListener {
        void onShareSuccess(Dialog shareDlg, ShareEntity shareEntity, Moment moment);
    }

    private static final String MOMENT_RESULT = "moment_result";
}
