/*
 * Turns News records into feed list items, and also makes a placeholder item that marks a refresh
 * tip. instance walks each News and copies the draft's URL, content and counters. For drafts of
 * type 3 it first decodes extra fields from the draft's vExt bytes into a DraftNewsInfo. Counters
 * are kept twice, once as display strings and once as ints. News with a null draft are dropped, so
 * the result may be shorter than the input.
 */
package com.duowan.bi.entity;

import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.Draft;
import com.duowan.bi.wup.ZB.DraftNewsInfo;
import com.duowan.bi.wup.ZB.News;
import com.duowan.taf.jce.JceInputStream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewsListItem implements Serializable {
    /**
     * The item type for the refresh tip, kept apart from the content types 0 and 1.
     */
    public static final int ITEM_TYPE_POSITION_REFRESH = 100;

    public String mComment;
    public String mAlbum;
    public String mContent;
    public String mVideo;
    public String mShare;
    public String mFavor;
    public ArrayList<String> mImages;
    public int mItemType; // 0 图, 1 视频
    public List<Comment> mComments;
    public float mRatio;
    public int mCommentI;
    public int mFavorI;
    public int mShareI;
    public long mNewsId;
    public boolean mFavored = false;
    public String mTitle;
    public int mVideoTotalTime;
    public int mGetTimeI;
    public String mShareWebUrl;

    /**
     * Sets only mItemType; every other field keeps its default value.
     */
    public static NewsListItem createRefreshTipItem() {
        NewsListItem item = new NewsListItem();
        item.mItemType = ITEM_TYPE_POSITION_REFRESH;
        return item;
    }

    /**
     * Returns an empty list, never null, for null or empty input; getTime and isAttention only
     * affect items whose draft has iType 3.
     */
    public static ArrayList<NewsListItem> instance(ArrayList<News> newsArray, int getTime, boolean isAttention) {
        ArrayList<NewsListItem> newsListItems = new ArrayList<>();
        if (newsArray != null && newsArray.size() > 0) {
            for (News news : newsArray) {
                NewsListItem item = new NewsListItem();
                if (news.tDraft != null) {
                    // Only type 3 drafts are decoded from vExt; other drafts keep mItemType 0 and
                    // get no images, title or share count.
                    if (news.tDraft.iType == 3) {
                        DraftNewsInfo draftNewsInfo = new DraftNewsInfo();
                        JceInputStream jceInputStream = new JceInputStream(news.tDraft.vExt);
                        draftNewsInfo.readFrom(jceInputStream);

                        item.mImages = news.tDraft.vPic;
                        // The item type comes from the decoded info, not from the outer draft's
                        // iType of 3.
                        item.mItemType = draftNewsInfo.iType;
                        item.mGetTimeI = getTime;

                        if (draftNewsInfo.iType == 1) {
                            // A ratio of 1 is used when the first image URL lacks w or h, or when
                            // they do not parse.
                            item.mRatio = 1F;
                            item.mVideoTotalTime = draftNewsInfo.iDuration;
                            if (item.mImages != null && !item.mImages.isEmpty()) {
                                // 从首图地址的 w/h 参数取宽高比
                                Map<String, String> map = UrlStringUtils.getQueryParams(item.mImages.get(0));
                                if (map.containsKey("w") && map.containsKey("h")) {
                                    try {
                                        // For example, w=640 and h=360 give 640/360, about 1.78;
                                        // the float cast keeps the fraction, and a value that is
                                        // not a number goes to the catch and leaves the ratio at
                                        // 1.
                                        float ratio = (float) Integer.valueOf(map.get("w")) / Integer.valueOf(map.get("h"));
                                        item.mRatio = ratio;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        item.mTitle = draftNewsInfo.sTitle;

                        // The album is kept only when isAttention is true; otherwise it is an
                        // empty string.
                        item.mAlbum = isAttention ? draftNewsInfo.sAlbum : "";

                        item.mShare = String.valueOf(draftNewsInfo.iShareNum);
                        item.mShareI = draftNewsInfo.iShareNum;
                    }
                    // sUrl fills both the share URL and mVideo.
                    item.mShareWebUrl = news.tDraft.sUrl;
                    // 视频 和 描述
                    item.mContent = news.tDraft.sContent;
                    item.mVideo = news.tDraft.sUrl;
                    // 评论
                    item.mComment = String.valueOf(news.tDraft.iCommentNum);
                    item.mCommentI = news.tDraft.iCommentNum;
                    // 点赞信息
                    item.mFavor = String.valueOf(news.tDraft.iLikeNum);
                    item.mFavorI = news.tDraft.iLikeNum;

                    // 去掉无 id 的评论
                    if (news.vComment != null && !news.vComment.isEmpty()) {
                        // Removes comments whose lComId is 0 or less in place, so the list inside
                        // the News changes as well; null entries are kept.
                        Iterator<Comment> it = news.vComment.iterator();
                        while (it.hasNext()) {
                            Comment comment = it.next();
                            if(comment != null) {
                                if(comment.lComId <= 0){
                                    it.remove();
                                    continue;
                                }
                            }
                        }
                        // The item holds the same filtered list object, not a copy of it.
                        item.mComments = news.vComment;
                    }

                    item.mNewsId = news.tDraft.lDraftId;
                    // Only an iOperate of 1 sets mFavored.
                    item.mFavored = news.tDraft.iOperate == 1;
                    newsListItems.add(item);
                }
            }
        }
        return newsListItems;
    }
}
