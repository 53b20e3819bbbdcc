/*
 * Stand-in for the app's server, which can't be had here: the WUP news functions beyond the feed's
 * pages (WupService answers those): an article's comments (postComment, getDraftDetail, deleting
 * or reporting one by operateComment), one article (getNewsList of type 1, as NewsItemDetailActivity
 * asks), an album's articles (getAlbumList) and shares (shareDraft). It reads the news items that
 * WupService holds and keeps the comments the app posts, so a later comment list finds them.
 */
package com.duowan.bi.stubserver;

import com.duowan.bi.wup.ZB.AlbumListReq;
import com.duowan.bi.wup.ZB.AlbumListRsp;
import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.CommentReply;
import com.duowan.bi.wup.ZB.CommentUserInfo;
import com.duowan.bi.wup.ZB.Draft;
import com.duowan.bi.wup.ZB.DraftDetailReq;
import com.duowan.bi.wup.ZB.DraftDetailRsp;
import com.duowan.bi.wup.ZB.DraftNewsInfo;
import com.duowan.bi.wup.ZB.News;
import com.duowan.bi.wup.ZB.NewsListReq;
import com.duowan.bi.wup.ZB.NewsListRsp;
import com.duowan.bi.wup.ZB.OperateCommentReq;
import com.duowan.bi.wup.ZB.OperateCommentRsp;
import com.duowan.bi.wup.ZB.PostCommentReq;
import com.duowan.bi.wup.ZB.PostCommentRsp;
import com.duowan.bi.wup.ZB.ShareDraftReq;
import com.duowan.bi.wup.ZB.ShareDraftRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceInputStream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.LongFunction;

final class NewsRoutes {

    private static final int PAGE_SIZE = 10;
    private static final int CODE_OK = 0;
    private static final int CODE_FAIL = -1;

    /** WupService's news items by id, and its users by uid. */
    private final Map<Long, Draft> news;
    private final LongFunction<UserProfile> users;
    /** The comments posted on news items, by comment id. */
    private final TreeMap<Long, Comment> comments = new TreeMap<>();
    /** Comments reported, as "reporter uid:comment id". */
    private final Set<String> reports = new HashSet<>();
    private long nextCommentId = 1;

    NewsRoutes(Map<Long, Draft> news, LongFunction<UserProfile> users) {
        this.news = news;
        this.users = users;
    }

    /** {result code, response struct} of the functions served here; null for the others. */
    Object[] dispatch(String func, UniPacket in) {
        switch (func) {
            case "postComment":
                return postComment(in.getByClass("tReq", new PostCommentReq()));
            case "getDraftDetail":
                return draftDetail(in.getByClass("tReq", new DraftDetailReq()));
            case "getAlbumList":
                return albumList(in.getByClass("tReq", new AlbumListReq()));
            case "getNewsList":
                NewsListReq r = in.getByClass("tReq", new NewsListReq());
                return r != null && r.iType == 1 ? oneNews(r.lBeginId) : null;
            case "operateComment":
                return operateComment(in.getByClass("tReq", new OperateCommentReq()));
            case "shareDraft":
                return shareDraft(in.getByClass("tReq", new ShareDraftReq()));
            default:
                return null;
        }
    }

    private Object[] postComment(PostCommentReq r) {
        PostCommentRsp rsp = new PostCommentRsp();
        if (r == null || !news.containsKey(r.lDraftId) || r.tId == null || r.tId.lUid == 0) {
            rsp.sMsg = "no such news or no user";
            return new Object[] {CODE_FAIL, rsp};
        }
        Comment c = new Comment();
        c.lComId = nextCommentId++;
        c.lDraftId = r.lDraftId;
        c.lUid = r.tId.lUid;
        c.sContent = r.sContent;
        c.vPic = r.vPic == null ? new ArrayList<>() : r.vPic;
        c.iComTime = (int) (System.currentTimeMillis() / 1000);
        c.tUserInfo = userInfo(c.lUid);
        Comment replied = comments.get(r.lReplyerComId);
        if (replied != null) {
            c.tReply = new CommentReply();
            c.tReply.lUid = replied.lUid;
            c.tReply.sNickname = replied.tUserInfo.sNickname;
            c.tReply.lComId = replied.lComId;
            c.tReply.sContent = replied.sContent;
            c.tReply.vPic = replied.vPic;
        }
        comments.put(c.lComId, c);
        rsp.tComment = c;
        rsp.sMsg = "ok";
        return new Object[] {CODE_OK, rsp};
    }

    /**
     * An article's comment deleted by its author (type 1) or reported (type 2, kept once per
     * reporter); null when the comment is not an article's (a moment's comment).
     */
    private Object[] operateComment(OperateCommentReq r) {
        Comment c = r == null ? null : comments.get(r.lComId);
        if (c == null || c.lDraftId != r.lDraftId || !news.containsKey(r.lDraftId)) {
            return null;
        }
        OperateCommentRsp rsp = new OperateCommentRsp();
        long uid = r.tId == null ? 0 : r.tId.lUid;
        if (r.iType == 1 && c.lUid == uid) {
            comments.remove(c.lComId);
        } else if (r.iType == 2) {
            reports.add(uid + ":" + c.lComId);
        } else {
            rsp.sMsg = r.iType == 1 ? "not your comment" : "unknown operation";
            return new Object[] {CODE_FAIL, rsp};
        }
        rsp.sMsg = "";
        return new Object[] {CODE_OK, rsp};
    }

    /** A share of an article counts in its share number. */
    private Object[] shareDraft(ShareDraftReq r) {
        Draft d = r == null ? null : news.get(r.lDraftId);
        if (d == null) {
            return new Object[] {CODE_FAIL, null};
        }
        DraftNewsInfo info = info(d);
        info.iShareNum++;
        d.vExt = info.toByteArray();
        return new Object[] {CODE_OK, new ShareDraftRsp()};
    }

    /** The article and a page of its comments, newest first, older than lBeginId (0 for the first page). */
    private Object[] draftDetail(DraftDetailReq r) {
        Draft d = r == null ? null : news.get(r.lDraftId);
        if (d == null) {
            return new Object[] {CODE_FAIL, null};
        }
        List<Comment> match = new ArrayList<>();
        for (Comment c : comments.descendingMap().values()) {
            if (c.lDraftId == d.lDraftId && (r.lBeginId <= 0 || c.lComId < r.lBeginId)) {
                match.add(c);
            }
        }
        DraftDetailRsp rsp = new DraftDetailRsp();
        rsp.tDraft = d;
        rsp.vComment = new ArrayList<>(match.subList(0, Math.min(PAGE_SIZE, match.size())));
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).lComId : -1;
        return new Object[] {CODE_OK, rsp};
    }

    private Object[] oneNews(long id) {
        Draft d = news.get(id);
        if (d == null) {
            return new Object[] {CODE_FAIL, null};
        }
        NewsListRsp rsp = new NewsListRsp();
        rsp.iGetTime = (int) (System.currentTimeMillis() / 1000);
        rsp.vNews = new ArrayList<>();
        rsp.vNews.add(withComments(d));
        rsp.lNextBeginId = -1;
        return new Object[] {CODE_OK, rsp};
    }

    /** The album's articles, newest first, a page after lBeginId (0 for the first page). */
    private Object[] albumList(AlbumListReq r) {
        List<Draft> match = new ArrayList<>();
        for (Draft d : new TreeMap<>(news).descendingMap().values()) {
            if (r != null && r.sAlbum.equals(info(d).sAlbum) && (r.lBeginId <= 0 || d.lDraftId < r.lBeginId)) {
                match.add(d);
            }
        }
        AlbumListRsp rsp = new AlbumListRsp();
        rsp.vNews = new ArrayList<>();
        for (int i = 0; i < match.size() && i < PAGE_SIZE; i++) {
            rsp.vNews.add(withComments(match.get(i)));
        }
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).lDraftId : -1;
        return new Object[] {CODE_OK, rsp};
    }

    /** The article with its two newest comments, as a feed item shows them. */
    private News withComments(Draft d) {
        News n = new News();
        n.tDraft = d;
        n.vComment = new ArrayList<>();
        for (Comment c : comments.descendingMap().values()) {
            if (c.lDraftId == d.lDraftId && n.vComment.size() < 2) {
                n.vComment.add(c);
            }
        }
        return n;
    }

    private CommentUserInfo userInfo(long uid) {
        UserProfile p = users.apply(uid);
        CommentUserInfo info = new CommentUserInfo();
        info.sNickname = p.tBase.sNickname;
        info.sIcon = p.tBase.sIcon;
        return info;
    }

    private static DraftNewsInfo info(Draft d) {
        DraftNewsInfo info = new DraftNewsInfo();
        if (d.vExt != null) {
            JceInputStream is = new JceInputStream(d.vExt);
            is.setServerEncoding("UTF-8");
            info.readFrom(is);
        }
        return info;
    }
}
