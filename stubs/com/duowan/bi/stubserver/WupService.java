/*
 * Stand-in for the app's server, which can't be had here: the WUP/JCE side (servants "zbui" and
 * "zbuser"). It reads each request packet with the project's own UniPacket and JCE structs,
 * answers the function with the struct that the app's request class decodes ("tRsp", result code
 * under ""), and keeps what the app sends (moments, comments, favours, follows, profile changes,
 * logins) in memory so that a later list or detail finds it.
 */
package com.duowan.bi.stubserver;

import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.CommentExDetailReq;
import com.duowan.bi.wup.ZB.CommentExDetailRsp;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.Draft;
import com.duowan.bi.wup.ZB.DraftAuthorInfo;
import com.duowan.bi.wup.ZB.DraftListReq;
import com.duowan.bi.wup.ZB.DraftListRsp;
import com.duowan.bi.wup.ZB.Favor;
import com.duowan.bi.wup.ZB.LoginReq;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.LevelTaskReq;
import com.duowan.bi.wup.ZB.LevelTaskRsp;
import com.duowan.bi.wup.ZB.ModRelationReq;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.bi.wup.ZB.ModUserInfoReq;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.MomUserInfo;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.MomentDetailReq;
import com.duowan.bi.wup.ZB.MomentDetailRsp;
import com.duowan.bi.wup.ZB.MomentListReq;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.duowan.bi.wup.ZB.MomentMenu;
import com.duowan.bi.wup.ZB.MomentMenuRsp;
import com.duowan.bi.wup.ZB.MsgNumReq;
import com.duowan.bi.wup.ZB.MsgNumRsp;
import com.duowan.bi.wup.ZB.News;
import com.duowan.bi.wup.ZB.DraftNewsInfo;
import com.duowan.bi.wup.ZB.NewsListReq;
import com.duowan.bi.wup.ZB.NewsListRsp;
import com.duowan.bi.wup.ZB.PostCommentExFavorReq;
import com.duowan.bi.wup.ZB.PostCommentExFavorRsp;
import com.duowan.bi.wup.ZB.PostCommentExReq;
import com.duowan.bi.wup.ZB.PostCommentExRsp;
import com.duowan.bi.wup.ZB.PostFavorReq;
import com.duowan.bi.wup.ZB.PostFavorRsp;
import com.duowan.bi.wup.ZB.PostLikeReq;
import com.duowan.bi.wup.ZB.PostLikeRsp;
import com.duowan.bi.wup.ZB.PostMomentReq;
import com.duowan.bi.wup.ZB.PostMomentRsp;
import com.duowan.bi.wup.ZB.RegisterUserReq;
import com.duowan.bi.wup.ZB.RegisterUserRsp;
import com.duowan.bi.wup.ZB.RelationItem;
import com.duowan.bi.wup.ZB.RelationListReq;
import com.duowan.bi.wup.ZB.RelationListRsp;
import com.duowan.bi.wup.ZB.RemoveCommentExReq;
import com.duowan.bi.wup.ZB.RemoveCommentExRsp;
import com.duowan.bi.wup.ZB.RemoveMomentReq;
import com.duowan.bi.wup.ZB.RemoveMomentRsp;
import com.duowan.bi.wup.ZB.SearchUserReq;
import com.duowan.bi.wup.ZB.SearchUserRsp;
import com.duowan.bi.wup.ZB.SelectedDraft;
import com.duowan.bi.wup.ZB.SelectedDraftRsp;
import com.duowan.bi.wup.ZB.SignInStateReq;
import com.duowan.bi.wup.ZB.SignInStateRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserInfoReq;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.wup.ZB.UserRelation;
import com.duowan.bi.wup.ZB.UserSet;
import com.duowan.bi.wup.ZB.VerifyLoginTokenReq;
import com.duowan.bi.wup.ZB.VerifyLoginTokenRsp;
import com.duowan.jce.wup.RequestPacket;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class WupService {

    /** Moment list type that lists what a user favoured (EMomentListType.E_MOMLIST_USER_FAVOR). */
    private static final int LIST_USER = 4;
    private static final int LIST_FOLLOW = 5;
    private static final int LIST_USER_FAVOR = 99990000;
    private static final int PAGE_SIZE = 10;
    private static final int CODE_OK = 0;
    private static final int CODE_FAIL = -1;
    /** What the detail functions answer for a moment that is not (or no longer) there; the app closes its page. */
    private static final int CODE_MOMENT_GONE = -600;

    private final String baseUrl;

    private final Map<Long, UserProfile> users = new LinkedHashMap<>();
    /** Login key ("type:account") to uid, so the same account logs in as the same user. */
    private final Map<String, Long> accounts = new HashMap<>();
    private final TreeMap<Long, Moment> moments = new TreeMap<>();
    private final TreeMap<Long, CommentEx> comments = new TreeMap<>();
    private final Map<Long, Set<Long>> momentFavors = new HashMap<>();
    private final Map<Long, Set<Long>> commentFavors = new HashMap<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final TreeMap<Long, Draft> drafts = new TreeMap<>();
    private final Map<Long, Map<Long, Integer>> draftLikes = new HashMap<>();
    private long nextUid = 2001;
    private long nextMomentId = 1;
    private long nextCommentId = 1;
    /** News feed items (drafts of type E_DFT_NEWS) by id, and those the news banner shows. */
    private final TreeMap<Long, Draft> news = new TreeMap<>();
    private final List<Long> newsBanner = new ArrayList<>();
    /** uid to the day (days since the epoch, UTC) of the user's last sign-in. */
    private final Map<Long, Long> signInDays = new HashMap<>();

    /** Each handled packet, "servant.function", in order; tests and logs look at it. */
    final List<String> calls = new ArrayList<>();

    WupService(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    // ---------------------------------------------------------------- wire format

    /**
     * Reads a body of concatenated packets (each a 4-byte big-endian length counting itself,
     * then the envelope) and returns the reply packets in the same framing.
     */
    synchronized byte[] handle(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos + 4 <= body.length) {
            int len = ((body[pos] & 0xff) << 24) | ((body[pos + 1] & 0xff) << 16)
                    | ((body[pos + 2] & 0xff) << 8) | (body[pos + 3] & 0xff);
            if (len <= 4 || pos + len > body.length) {
                throw new IOException("bad wup packet length " + len);
            }
            byte[] data = new byte[len];
            System.arraycopy(body, pos, data, 0, len);
            pos += len;

            RequestPacket envelope = new RequestPacket();
            JceInputStream is = new JceInputStream(data, 4);
            is.setServerEncoding("UTF-8");
            envelope.readFrom(is);
            UniPacket in = new UniPacket();
            in.setEncodeName("UTF-8");
            in.decode(data);

            calls.add(envelope.sServantName + "." + envelope.sFuncName);
            Reply reply = dispatch(envelope.sFuncName, in);

            UniPacket rsp = new UniPacket();
            rsp.useVersion3();
            rsp.setEncodeName("UTF-8");
            rsp.setRequestId(envelope.iRequestId);
            rsp.setServantName(envelope.sServantName);
            rsp.setFuncName(envelope.sFuncName);
            rsp.put("", Integer.valueOf(reply.code));
            if (reply.rsp != null) {
                rsp.put("tRsp", reply.rsp);
            }
            out.write(rsp.encode());
        }
        return out.toByteArray();
    }

    private static final class Reply {
        final int code;
        final JceStruct rsp;

        Reply(int code, JceStruct rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    private static Reply ok(JceStruct rsp) {
        return new Reply(CODE_OK, rsp);
    }

    private static <T extends JceStruct> T req(UniPacket in, T proto) {
        T t = in.getByClass("tReq", proto);
        return t != null ? t : proto;
    }

    private Reply dispatch(String func, UniPacket in) {
        String f = func == null ? "" : func;
        switch (f) {
            case "getMomentList":
                return momentList(req(in, new MomentListReq()));
            case "postMoment":
                return postMoment(req(in, new PostMomentReq()));
            case "getMomentDetail":
                return momentDetail(req(in, new MomentDetailReq()));
            case "removeMoment":
                return removeMoment(req(in, new RemoveMomentReq()));
            case "postFavor":
                return postFavor(req(in, new PostFavorReq()));
            case "postCommentEx":
                return postComment(req(in, new PostCommentExReq()));
            case "getCommentExDetail":
            case "getCommentExDetail4Bi":
                return commentDetail(req(in, new CommentExDetailReq()));
            case "removeCommentEx":
                return removeComment(req(in, new RemoveCommentExReq()));
            case "postCommentExFavor":
            case "postCommentExFavor4Bi":
                return commentFavor(req(in, new PostCommentExFavorReq()));
            case "getTotalBar":
                return totalBar();
            case "getRecomUser":
                return recomUser(req(in, new com.duowan.bi.wup.ZB.RecomUserReq()));
            case "getMomentMenu":
                return momentMenu();
            case "getDraftList":
                return draftList(req(in, new DraftListReq()));
            case "postLike":
                return postLike(req(in, new PostLikeReq()));
            case "getUserInfo":
                return userInfo(req(in, new UserInfoReq()));
            case "setUserInfo":
                return setUserInfo(req(in, new ModUserInfoReq()));
            case "searchUser":
                return searchUser(req(in, new SearchUserReq()));
            case "getRelationList":
                return relationList(req(in, new RelationListReq()));
            case "modRelation":
                return modRelation(req(in, new ModRelationReq()));
            case "login":
                return login(req(in, new LoginReq()));
            case "registerUser":
                return register(req(in, new RegisterUserReq()));
            case "verifyLoginToken":
                return verifyToken(req(in, new VerifyLoginTokenReq()));
            case "getNewsList":
                return newsList(req(in, new NewsListReq()));
            case "getNewsBanner":
                return newsBanner();
            case "getMsgNum":
                return msgNum(req(in, new MsgNumReq()));
            case "getSignInState":
                return signInState(req(in, new SignInStateReq()));
            case "notifyTask":
                return notifyTask(req(in, new LevelTaskReq()));
            default:
                return fallback(f);
        }
    }

    /**
     * Functions with nothing to keep or list (reports, statistics) succeed; their reply is the
     * empty response struct that the function's name points at, when the schema has one.
     */
    private Reply fallback(String func) {
        String bare = func.startsWith("get") ? func.substring(3) : func;
        String[] names = {cap(func) + "Rsp", cap(bare) + "Rsp"};
        for (String name : names) {
            try {
                Class<?> cls = Class.forName("com.duowan.bi.wup.ZB." + name);
                if (JceStruct.class.isAssignableFrom(cls)) {
                    return ok((JceStruct) cls.newInstance());
                }
            } catch (Exception ignored) {
                // no such response struct: try the next name
            }
        }
        return new Reply(CODE_OK, null);
    }

    private static String cap(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // ---------------------------------------------------------------- users and login

    private static long uidOf(UserId id) {
        return id == null ? 0L : id.lUid;
    }

    private UserProfile user(long uid) {
        UserProfile p = users.get(uid);
        if (p == null) {
            p = newUser(uid, uid == 0 ? "Guest" : "User " + uid, "", 0);
        }
        return p;
    }

    private UserProfile newUser(long uid, String nickname, String remark, int gender) {
        UserProfile p = new UserProfile();
        p.tId = new UserId();
        p.tId.lUid = uid;
        p.tId.sCredit = "credit-" + uid;
        p.tId.sAccessToken = "token-" + uid;
        p.tBase = new UserBase();
        p.tBase.sNickname = nickname;
        p.tBase.sIcon = image("avatar-" + uid);
        p.tBase.eGender = gender;
        p.tBase.sRemark = remark;
        p.tBase.vPic = new ArrayList<>();
        p.tBase.iRegisterTime = now();
        p.tSet = new UserSet();
        users.put(uid, p);
        return p;
    }

    /** A copy of the profile with follower counts as they are now. */
    private UserProfile profileView(long uid) {
        UserProfile p = user(uid);
        p.tBase.iFollowNum = followsOf(uid).size();
        int fans = 0;
        for (Set<Long> s : follows.values()) {
            if (s.contains(uid)) {
                fans++;
            }
        }
        p.tBase.iFansNum = fans;
        return p;
    }

    private UserProfile loginAccount(int loginType, String account, String nickname) {
        String key = loginType + ":" + (account == null ? "" : account);
        Long uid = accounts.get(key);
        if (uid == null) {
            uid = nextUid++;
            accounts.put(key, uid);
            String name = nickname;
            if (name == null || name.isEmpty()) {
                String tail = account == null || account.isEmpty() ? String.valueOf(uid)
                        : account.substring(Math.max(0, account.length() - 4));
                name = "User " + tail;
            }
            newUser(uid, name, "", 0);
        }
        return profileView(uid);
    }

    private Reply login(LoginReq r) {
        String account = r.sUserId;
        if ((account == null || account.isEmpty()) && r.tId != null && r.tId.lUid != 0) {
            // An automatic re-login names only the uid that an earlier login handed out.
            UserProfile known = users.get(r.tId.lUid);
            if (known != null) {
                LoginRsp rsp = new LoginRsp();
                rsp.tProfile = profileView(r.tId.lUid);
                rsp.iState = 0;
                rsp.sMsg = "ok";
                return ok(rsp);
            }
            account = "uid" + r.tId.lUid;
        }
        LoginRsp rsp = new LoginRsp();
        rsp.tProfile = loginAccount(r.iLoginType, account, null);
        rsp.iState = 0;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply register(RegisterUserReq r) {
        RegisterUserRsp rsp = new RegisterUserRsp();
        rsp.tProfile = loginAccount(r.iLoginType, r.sOpenId, nicknameFromJson(r.sQQJson));
        rsp.lRetCode = 0;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    /** Takes "nickname" out of the QQ/WeChat user JSON that the app forwards, if present. */
    private static String nicknameFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            com.google.gson.JsonElement e = new com.google.gson.JsonParser().parse(json);
            if (e.isJsonObject() && e.getAsJsonObject().has("nickname")) {
                return e.getAsJsonObject().get("nickname").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON: no nickname
        }
        return null;
    }

    private Reply verifyToken(VerifyLoginTokenReq r) {
        VerifyLoginTokenRsp rsp = new VerifyLoginTokenRsp();
        long uid = uidOf(r.tUserId);
        UserProfile p = users.get(uid);
        boolean valid = p != null && r.tUserId.sAccessToken != null
                && r.tUserId.sAccessToken.equals(p.tId.sAccessToken);
        rsp.iRet = valid ? 0 : 1;
        rsp.sMsg = valid ? "ok" : "token expired";
        return ok(rsp);
    }

    private Reply userInfo(UserInfoReq r) {
        long uid = r.lUserId != 0 ? r.lUserId : uidOf(r.tId);
        UserInfoRsp rsp = new UserInfoRsp();
        rsp.tProfile = profileView(uid);
        return ok(rsp);
    }

    private Reply setUserInfo(ModUserInfoReq r) {
        UserProfile p = user(uidOf(r.tId));
        UserBase in = r.tBase == null ? new UserBase() : r.tBase;
        UserBase b = p.tBase;
        switch (r.eMod) {
            case 1: b.lQQ = in.lQQ; break;
            case 2: b.sPhone = in.sPhone; p.tSet.iVerifyPhone = 1; break;
            case 3: b.iBirthday = in.iBirthday; b.sAge = in.sAge; b.sConstellation = in.sConstellation; break;
            case 4: b.sRemark = in.sRemark; break;
            case 5: b.vPic = in.vPic; break;
            case 8: b.sNickname = in.sNickname; break;
            case 9: b.eGender = in.eGender; p.tSet.iModGender = 1; break;
            case 10: b.sIcon = in.sIcon; break;
            default:
                // register / whole-info changes carry every field the user filled in
                if (notEmpty(in.sNickname)) b.sNickname = in.sNickname;
                if (notEmpty(in.sIcon)) b.sIcon = in.sIcon;
                if (notEmpty(in.sRemark)) b.sRemark = in.sRemark;
                if (in.eGender != 0) b.eGender = in.eGender;
                if (in.iBirthday != 0) b.iBirthday = in.iBirthday;
                if (in.vPic != null && !in.vPic.isEmpty()) b.vPic = in.vPic;
                break;
        }
        ModUserInfoRsp rsp = new ModUserInfoRsp();
        rsp.sMsg = "ok";
        rsp.tBase = b;
        rsp.tSet = p.tSet;
        return ok(rsp);
    }

    private Reply searchUser(SearchUserReq r) {
        long me = uidOf(r.tId);
        String word = r.sKeyword == null ? "" : r.sKeyword.toLowerCase(Locale.ROOT);
        SearchUserRsp rsp = new SearchUserRsp();
        rsp.vUser = new ArrayList<>();
        for (UserProfile p : users.values()) {
            String name = p.tBase.sNickname == null ? "" : p.tBase.sNickname.toLowerCase(Locale.ROOT);
            if (!word.isEmpty() && (name.contains(word) || String.valueOf(p.tId.lUid).equals(word))) {
                UserRelation u = new UserRelation();
                u.tProfile = profileView(p.tId.lUid);
                u.iRelation = relation(me, p.tId.lUid);
                rsp.vUser.add(u);
            }
        }
        return ok(rsp);
    }

    private Set<Long> followsOf(long uid) {
        Set<Long> s = follows.get(uid);
        if (s == null) {
            s = new HashSet<>();
            follows.put(uid, s);
        }
        return s;
    }

    /** ERelationType: 1 follows, 2 is a fan, 3 both, 0 none. */
    private int relation(long me, long other) {
        int r = 0;
        if (followsOf(me).contains(other)) r |= 1;
        if (followsOf(other).contains(me)) r |= 2;
        return r;
    }

    private Reply relationList(RelationListReq r) {
        long me = uidOf(r.tId);
        long owner = r.lUid != 0 ? r.lUid : me;
        List<Long> ids = new ArrayList<>();
        if (r.iType == 2) {
            for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
                if (e.getValue().contains(owner)) ids.add(e.getKey());
            }
        } else {
            ids.addAll(followsOf(owner));
        }
        int count = r.iCount > 0 ? r.iCount : 20;
        int from = (int) Math.max(0, r.lBeginId);
        RelationListRsp rsp = new RelationListRsp();
        rsp.vItem = new ArrayList<>();
        for (int i = from; i < ids.size() && i < from + count; i++) {
            RelationItem item = new RelationItem();
            item.tUserProfile = profileView(ids.get(i));
            item.iRelation = relation(me, ids.get(i));
            rsp.vItem.add(item);
        }
        rsp.iNum = ids.size();
        rsp.lNextBeginId = from + count < ids.size() ? from + count : -1;
        return ok(rsp);
    }

    private Reply modRelation(ModRelationReq r) {
        long me = uidOf(r.tId);
        if (r.iOpType == 1) {
            followsOf(me).add(r.lUid);
        } else if (r.iOpType == 2) {
            followsOf(me).remove(r.lUid);
        }
        ModRelationRsp rsp = new ModRelationRsp();
        rsp.iRelation = relation(me, r.lUid);
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    // ---------------------------------------------------------------- moments

    private Moment newMoment(long uid, String content, ArrayList<ContentItem> items, int type) {
        Moment m = new Moment();
        m.lMomId = nextMomentId++;
        m.lUid = uid;
        m.sContent = content;
        m.vItem = items == null ? new ArrayList<ContentItem>() : items;
        m.iPostTime = now();
        m.iType = type;
        m.iNum = m.vItem.size();
        moments.put(m.lMomId, m);
        return m;
    }

    /** The stored moment with counts and the viewer's own marks filled in as they are now. */
    private Moment momentView(Moment m, long viewer) {
        Set<Long> favors = momentFavors.get(m.lMomId);
        m.iFavorNum = favors == null ? 0 : favors.size();
        m.iOperate = favors != null && favors.contains(viewer) ? 1 : 0;
        m.iCommentNum = topComments(m.lMomId).size();
        m.iRelation = relation(viewer, m.lUid);
        UserProfile author = user(m.lUid);
        m.tUserInfo = new MomUserInfo();
        m.tUserInfo.sNickname = author.tBase.sNickname;
        m.tUserInfo.sIconUrl = author.tBase.sIcon;
        m.tUserInfo.iUserType = author.tBase.iUserType;
        return m;
    }

    private Reply momentList(MomentListReq r) {
        long me = uidOf(r.tId);
        List<Moment> match = new ArrayList<>();
        for (Moment m : moments.descendingMap().values()) {
            if (r.lBeginId > 0 && m.lMomId >= r.lBeginId) {
                continue;
            }
            if (r.iType == LIST_USER && m.lUid != r.lUid) {
                continue;
            }
            if (r.iType == LIST_FOLLOW && !followsOf(me).contains(m.lUid)) {
                continue;
            }
            if (r.iType == LIST_USER_FAVOR) {
                long who = r.lUid != 0 ? r.lUid : me;
                Set<Long> favors = momentFavors.get(m.lMomId);
                if (favors == null || !favors.contains(who)) {
                    continue;
                }
            }
            match.add(m);
        }
        MomentListRsp rsp = new MomentListRsp();
        rsp.vMomCom = new ArrayList<>();
        for (int i = 0; i < match.size() && i < PAGE_SIZE; i++) {
            MomComment mc = new MomComment();
            mc.tMoment = momentView(match.get(i), me);
            mc.vHotComment = hotComments(mc.tMoment.lMomId, me);
            rsp.vMomCom.add(mc);
        }
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).lMomId : -1;
        return ok(rsp);
    }

    private Reply postMoment(PostMomentReq r) {
        long me = uidOf(r.tId);
        user(me);
        Moment m = newMoment(me, r.sContent, r.vItem, r.iMomType);
        m.sUrl = r.sUrl;
        m.iUploadSrc = r.iUploadSrc;
        if (r.iNum > 0) {
            m.iNum = r.iNum;
        }
        PostMomentRsp rsp = new PostMomentRsp();
        rsp.tMoment = momentView(m, me);
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply momentDetail(MomentDetailReq r) {
        long me = uidOf(r.tId);
        Moment m = moments.get(r.lMomId);
        MomentDetailRsp rsp = new MomentDetailRsp();
        if (m == null) {
            rsp.sMsg = "moment not found";
            return new Reply(CODE_MOMENT_GONE, rsp);
        }
        m.iViewNum++;
        rsp.tMoment = momentView(m, me);
        rsp.vHotComment = hotComments(m.lMomId, me);
        rsp.vComment = new ArrayList<>();
        List<CommentEx> all = topComments(m.lMomId);
        for (CommentEx c : all) {
            if (c.lComId > r.lBeginId && rsp.vComment.size() < PAGE_SIZE) {
                rsp.vComment.add(commentView(c, me));
            }
        }
        CommentEx last = rsp.vComment.isEmpty() ? null : rsp.vComment.get(rsp.vComment.size() - 1);
        rsp.lNextBeginId = last != null && last.lComId < all.get(all.size() - 1).lComId ? last.lComId : -1;
        rsp.vFavor = new ArrayList<>();
        Set<Long> favors = momentFavors.get(m.lMomId);
        if (favors != null) {
            for (Long uid : favors) {
                UserProfile p = user(uid);
                Favor f = new Favor();
                f.lUid = uid;
                f.sNickname = p.tBase.sNickname;
                f.sIcon = p.tBase.sIcon;
                rsp.vFavor.add(f);
            }
        }
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply removeMoment(RemoveMomentReq r) {
        long me = uidOf(r.tId);
        Moment m = moments.get(r.lMomId);
        RemoveMomentRsp rsp = new RemoveMomentRsp();
        rsp.lMomId = r.lMomId;
        if (m == null || m.lUid != me) {
            rsp.sMsg = m == null ? "moment not found" : "not your moment";
            return new Reply(CODE_FAIL, rsp);
        }
        moments.remove(r.lMomId);
        momentFavors.remove(r.lMomId);
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply postFavor(PostFavorReq r) {
        long me = uidOf(r.tId);
        PostFavorRsp rsp = new PostFavorRsp();
        if (!moments.containsKey(r.lMomId)) {
            rsp.sMsg = "moment not found";
            return new Reply(CODE_FAIL, rsp);
        }
        toggle(momentFavors, r.lMomId, me, r.iOp == 1);
        rsp.iOp = r.iOp == 1 ? 1 : 2;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private static void toggle(Map<Long, Set<Long>> map, long key, long uid, boolean add) {
        Set<Long> s = map.get(key);
        if (s == null) {
            s = new HashSet<>();
            map.put(key, s);
        }
        if (add) {
            s.add(uid);
        } else {
            s.remove(uid);
        }
    }

    // ---------------------------------------------------------------- comments

    private List<CommentEx> topComments(long momId) {
        List<CommentEx> list = new ArrayList<>();
        for (CommentEx c : comments.values()) {
            if (c.lMomId == momId && c.lParentComId == 0) {
                list.add(c);
            }
        }
        return list;
    }

    private List<CommentEx> childComments(long parentId) {
        List<CommentEx> list = new ArrayList<>();
        for (CommentEx c : comments.values()) {
            if (c.lParentComId == parentId) {
                list.add(c);
            }
        }
        return list;
    }

    /** The two most favoured comments that have at least one favour. */
    private ArrayList<CommentEx> hotComments(long momId, long viewer) {
        List<CommentEx> top = topComments(momId);
        ArrayList<CommentEx> hot = new ArrayList<>();
        top.sort((a, b) -> Integer.compare(favorCount(b), favorCount(a)));
        for (CommentEx c : top) {
            if (hot.size() < 2 && favorCount(c) > 0) {
                CommentEx v = commentView(c, viewer);
                v.iIsHotComment = 1;
                hot.add(v);
            }
        }
        return hot;
    }

    private int favorCount(CommentEx c) {
        Set<Long> s = commentFavors.get(c.lComId);
        return s == null ? 0 : s.size();
    }

    private CommentEx commentView(CommentEx c, long viewer) {
        Set<Long> s = commentFavors.get(c.lComId);
        c.iFavorNum = s == null ? 0 : s.size();
        c.iOperate = s != null && s.contains(viewer) ? 1 : 0;
        List<CommentEx> children = childComments(c.lComId);
        c.iChildComNum = children.size();
        c.vChildComment = new ArrayList<>();
        for (int i = 0; i < children.size() && i < 3; i++) {
            c.vChildComment.add(children.get(i));
        }
        UserProfile p = user(c.lUid);
        c.sNickname = p.tBase.sNickname;
        c.sIconUrl = p.tBase.sIcon;
        c.iUserType = p.tBase.iUserType;
        return c;
    }

    private CommentEx newComment(long momId, long uid, String text, ArrayList<ContentItem> items,
                                 long parent, long replyToUid, long replyToCom) {
        CommentEx c = new CommentEx();
        c.lComId = nextCommentId++;
        c.lMomId = momId;
        c.lUid = uid;
        c.sContent = text;
        c.vItem = items == null ? new ArrayList<ContentItem>() : items;
        c.iPostTime = now();
        c.lParentComId = parent;
        c.lReplyToUid = replyToUid;
        c.lReplyToComId = replyToCom;
        if (replyToUid != 0) {
            c.sReplyToNickname = user(replyToUid).tBase.sNickname;
        }
        comments.put(c.lComId, c);
        return c;
    }

    private Reply postComment(PostCommentExReq r) {
        long me = uidOf(r.tId);
        PostCommentExRsp rsp = new PostCommentExRsp();
        // Comments on things the stand-in does not list as moments (emoticons, news) are kept
        // under their id too.
        if (r.lParentComId != 0 && !comments.containsKey(r.lParentComId)) {
            rsp.sMsg = "comment not found";
            return new Reply(CODE_FAIL, rsp);
        }
        CommentEx c = newComment(r.lMomId, me, r.sContent, r.vItem, r.lParentComId,
                r.lReplyToUid, r.lReplyToComId);
        rsp.tComment = commentView(c, me);
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply commentDetail(CommentExDetailReq r) {
        long me = uidOf(r.tId);
        long parentId = r.lComId != 0 ? r.lComId : r.lParentComId;
        CommentEx parent = comments.get(parentId);
        CommentExDetailRsp rsp = new CommentExDetailRsp();
        if (parent == null) {
            rsp.sMsg = "comment not found";
            return new Reply(CODE_FAIL, rsp);
        }
        rsp.tComment = commentView(parent, me);
        rsp.vComment = new ArrayList<>();
        List<CommentEx> children = childComments(parentId);
        for (CommentEx c : children) {
            if (c.lComId > r.lBeginId && rsp.vComment.size() < PAGE_SIZE) {
                rsp.vComment.add(commentView(c, me));
            }
        }
        CommentEx last = rsp.vComment.isEmpty() ? null : rsp.vComment.get(rsp.vComment.size() - 1);
        rsp.lNextBeginId = last != null && last.lComId < children.get(children.size() - 1).lComId
                ? last.lComId : -1;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply removeComment(RemoveCommentExReq r) {
        long me = uidOf(r.tId);
        CommentEx c = comments.get(r.lComId);
        RemoveCommentExRsp rsp = new RemoveCommentExRsp();
        Moment m = c == null ? null : moments.get(c.lMomId);
        if (c == null || (c.lUid != me && (m == null || m.lUid != me))) {
            rsp.sMsg = c == null ? "comment not found" : "not your comment";
            return new Reply(CODE_FAIL, rsp);
        }
        comments.remove(r.lComId);
        for (CommentEx child : childComments(r.lComId)) {
            comments.remove(child.lComId);
        }
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private Reply commentFavor(PostCommentExFavorReq r) {
        long me = uidOf(r.tId);
        PostCommentExFavorRsp rsp = new PostCommentExFavorRsp();
        if (!comments.containsKey(r.lComId)) {
            rsp.sMsg = "comment not found";
            return new Reply(CODE_FAIL, rsp);
        }
        toggle(commentFavors, r.lComId, me, r.iOp == 1);
        rsp.iOp = r.iOp == 1 ? 1 : 2;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    // ---------------------------------------------------------------- menus and news drafts

    private Reply momentMenu() {
        MomentMenuRsp rsp = new MomentMenuRsp();
        rsp.vTabMenu = new ArrayList<>();
        rsp.vPostMenu = new ArrayList<>();
        for (Object[] row : StubData.MOMENT_MENUS) {
            MomentMenu menu = new MomentMenu();
            menu.iType = (Integer) row[0];
            menu.sName = (String) row[1];
            menu.sPicUrl = image("menu-" + row[0]);
            menu.sDesc = (String) row[1];
            rsp.vTabMenu.add(menu);
            rsp.vPostMenu.add(menu);
        }
        return ok(rsp);
    }

    /** The bars grouped by classify; counts are taken from the moments held now. */
    private Reply totalBar() {
        com.duowan.bi.wup.ZB.TotalBarRsp rsp = new com.duowan.bi.wup.ZB.TotalBarRsp();
        rsp.vItem = new ArrayList<>();
        Map<String, com.duowan.bi.wup.ZB.TotalBarItem> byClassify = new LinkedHashMap<>();
        for (Object[] row : StubData.BARS) {
            int barId = (Integer) row[0];
            com.duowan.bi.wup.ZB.BarInfo bar = new com.duowan.bi.wup.ZB.BarInfo();
            bar.iBarId = barId;
            bar.sName = "Bar " + barId;
            bar.sClassify = (String) row[1];
            bar.sRemark = (String) row[2];
            bar.sIcon = image("bar-" + barId);
            Set<Long> authors = new HashSet<>();
            for (Moment m : moments.values()) {
                if (m.iBarId == barId) {
                    bar.iMomNum++;
                    bar.iPicNum += m.vItem == null ? 0 : m.vItem.size();
                    authors.add(m.lUid);
                }
            }
            bar.iUserNum = authors.size();
            com.duowan.bi.wup.ZB.TotalBarItem item = byClassify.get(bar.sClassify);
            if (item == null) {
                item = new com.duowan.bi.wup.ZB.TotalBarItem();
                item.sClassify = bar.sClassify;
                item.vBarInfo = new ArrayList<>();
                byClassify.put(bar.sClassify, item);
                rsp.vItem.add(item);
            }
            bar.iSort = item.vBarInfo.size();
            item.vBarInfo.add(bar);
        }
        return ok(rsp);
    }

    /** Users ranked by how many moments they have in the bar (iBarId 0: in all bars). */
    private Reply recomUser(com.duowan.bi.wup.ZB.RecomUserReq r) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Moment m : moments.values()) {
            if (r.iBarId == 0 || m.iBarId == r.iBarId) {
                Integer n = counts.get(m.lUid);
                counts.put(m.lUid, n == null ? 1 : n + 1);
            }
        }
        List<Long> ranked = new ArrayList<>(counts.keySet());
        ranked.sort((a, b) -> Integer.compare(counts.get(b), counts.get(a)));
        com.duowan.bi.wup.ZB.RecomUserRsp rsp = new com.duowan.bi.wup.ZB.RecomUserRsp();
        rsp.sName = r.iBarId == 0 ? "Most active" : "Most active in Bar " + r.iBarId;
        rsp.vUser = new ArrayList<>();
        rsp.vUserSort = new ArrayList<>();
        for (Long uid : ranked) {
            UserProfile p = profileView(uid);
            rsp.vUser.add(p);
            com.duowan.bi.wup.ZB.UserSort sort = new com.duowan.bi.wup.ZB.UserSort();
            sort.lUid = uid;
            sort.sIcon = p.tBase.sIcon;
            sort.sNickname = p.tBase.sNickname;
            sort.vPic = new ArrayList<>();
            for (Moment m : moments.descendingMap().values()) {
                for (int i = 0; m.lUid == uid && m.vItem != null && i < m.vItem.size() && sort.vPic.size() < 3; i++) {
                    sort.vPic.add(m.vItem.get(i).sPicUrl);
                }
            }
            sort.sSortMsg = counts.get(uid) + " moments";
            rsp.vUserSort.add(sort);
        }
        return ok(rsp);
    }

    private Reply draftList(DraftListReq r) {
        long me = uidOf(r.tId);
        boolean typed = false;
        for (Draft d : drafts.values()) {
            typed |= d.iType == r.iType;
        }
        List<Draft> match = new ArrayList<>();
        for (Draft d : drafts.descendingMap().values()) {
            if ((r.lBeginId <= 0 || d.lDraftId < r.lBeginId) && (!typed || d.iType == r.iType)) {
                match.add(d);
            }
        }
        DraftListRsp rsp = new DraftListRsp();
        rsp.vDraft = new ArrayList<>();
        for (int i = 0; i < match.size() && i < PAGE_SIZE; i++) {
            Draft d = match.get(i);
            Map<Long, Integer> likes = likesOf(d.lDraftId);
            int like = 0;
            int dislike = 0;
            for (Integer op : likes.values()) {
                if (op == 0) like++;
                if (op == 1) dislike++;
            }
            d.iLikeNum = like;
            d.iDislikeNum = dislike;
            Integer mine = likes.get(me);
            d.iOperate = mine == null ? 2 : mine;
            rsp.vDraft.add(d);
        }
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).lDraftId : -1;
        return ok(rsp);
    }

    private Map<Long, Integer> likesOf(long draftId) {
        Map<Long, Integer> m = draftLikes.get(draftId);
        if (m == null) {
            m = new HashMap<>();
            draftLikes.put(draftId, m);
        }
        return m;
    }

    /** iOp 0 likes, 1 dislikes, 2 takes the mark back. */
    private Reply postLike(PostLikeReq r) {
        long me = uidOf(r.tId);
        PostLikeRsp rsp = new PostLikeRsp();
        if (!drafts.containsKey(r.lDraftId)) {
            rsp.sMsg = "draft not found";
            return new Reply(CODE_FAIL, rsp);
        }
        if (r.iOp == 2) {
            likesOf(r.lDraftId).remove(me);
        } else {
            likesOf(r.lDraftId).put(me, r.iOp);
        }
        rsp.iOp = r.iOp;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    // ---------------------------------------------------------------- news feed

    /** Type 0 is the feed, newest first, a page after lBeginId (0 for the first page). */
    private Reply newsList(NewsListReq r) {
        List<Draft> match = new ArrayList<>();
        for (Draft d : news.descendingMap().values()) {
            if (r.lBeginId <= 0 || d.lDraftId < r.lBeginId) {
                match.add(d);
            }
        }
        NewsListRsp rsp = new NewsListRsp();
        rsp.iGetTime = now();
        rsp.vNews = new ArrayList<>();
        for (int i = 0; i < match.size() && i < PAGE_SIZE; i++) {
            News n = new News();
            n.tDraft = match.get(i);
            n.tDraft.iCommentNum = topComments(n.tDraft.lDraftId).size();
            n.vComment = new ArrayList<>();
            rsp.vNews.add(n);
        }
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).lDraftId : -1;
        return ok(rsp);
    }

    private Reply newsBanner() {
        SelectedDraftRsp rsp = new SelectedDraftRsp();
        rsp.vSelected = new ArrayList<>();
        for (Long id : newsBanner) {
            Draft d = news.get(id);
            if (d != null) {
                rsp.vSelected.add(new SelectedDraft(d, d.sUrl, d.vPic.get(0), d.sContent));
            }
        }
        return ok(rsp);
    }

    // ---------------------------------------------------------------- message counts and sign-in

    /**
     * What others did to the user's moments and comments: comments and replies, favours, and
     * fans. The stand-in keeps no chats or system messages and no read marks.
     */
    private Reply msgNum(MsgNumReq r) {
        long me = uidOf(r.tId);
        MsgNumRsp rsp = new MsgNumRsp();
        for (CommentEx c : comments.values()) {
            Moment m = moments.get(c.lMomId);
            CommentEx parent = comments.get(c.lParentComId);
            boolean onMine = (m != null && m.lUid == me && c.lParentComId == 0)
                    || (parent != null && parent.lUid == me) || c.lReplyToUid == me;
            if (c.lUid != me && onMine) {
                rsp.iCommentMsgNum++;
            }
            if (c.lUid == me) {
                rsp.iFavorMsgNum += othersIn(commentFavors.get(c.lComId), me);
            }
        }
        for (Moment m : moments.values()) {
            if (m.lUid == me) {
                rsp.iFavorMsgNum += othersIn(momentFavors.get(m.lMomId), me);
            }
        }
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getKey() != me && e.getValue().contains(me)) {
                rsp.iFansMsgNum++;
            }
        }
        return ok(rsp);
    }

    private static int othersIn(Set<Long> uids, long me) {
        int n = 0;
        if (uids != null) {
            for (Long uid : uids) {
                if (uid != me) n++;
            }
        }
        return n;
    }

    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    /** iState 1: the user has signed in today. */
    private Reply signInState(SignInStateReq r) {
        SignInStateRsp rsp = new SignInStateRsp();
        Long day = signInDays.get(uidOf(r.tId));
        rsp.iState = day != null && day == today() ? 1 : 0;
        return ok(rsp);
    }

    /**
     * A level task done by the user; task 1 is the daily sign-in, which a second time on the same
     * day answers -111 (already signed in).
     */
    private Reply notifyTask(LevelTaskReq r) {
        long me = uidOf(r.tId);
        LevelTaskRsp rsp = new LevelTaskRsp();
        if (r.iTaskType == 1) {
            Long day = signInDays.get(me);
            if (day != null && day == today()) {
                rsp.sMsg = "already signed in today";
                return new Reply(-111, rsp);
            }
            signInDays.put(me, today());
            rsp.sMsg = "signed in";
        }
        UserProfile p = user(me);
        rsp.iLevel = p.tBase.iLevel;
        rsp.sTitle = p.tBase.sTitle;
        rsp.sTitleUrl = p.tBase.sTitleUrl;
        return ok(rsp);
    }

    // ---------------------------------------------------------------- helpers and seed

    private String image(String name) {
        return baseUrl + "/img/" + name + ".png";
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private void seed() {
        for (Object[] u : StubData.USERS) {
            UserProfile p = newUser((Long) u[0], (String) u[1], (String) u[2], (Integer) u[3]);
            accounts.put("seed:" + p.tId.lUid, p.tId.lUid);
        }
        for (Object[] row : StubData.MOMENTS) {
            ArrayList<ContentItem> items = new ArrayList<>();
            for (String pic : ((String) row[3]).split(",")) {
                if (!pic.isEmpty()) {
                    ContentItem item = new ContentItem();
                    item.iContentType = 1;
                    item.sPicUrl = image(pic);
                    items.add(item);
                }
            }
            nextMomentId = (Long) row[0];
            Moment m = newMoment((Long) row[1], (String) row[2], items, 0);
            m.iBarId = (Integer) row[4];
            m.sBarName = "Bar " + row[4];
        }
        for (Object[] row : StubData.COMMENTS) {
            nextCommentId = (Long) row[0];
            newComment((Long) row[1], (Long) row[2], (String) row[3], null, 0, 0, 0);
        }
        followsOf(1001L).add(1002L);
        followsOf(1003L).add(1001L);
        toggle(momentFavors, 101L, 1002L, true);
        toggle(commentFavors, 5001L, 1001L, true);
        for (Object[] row : StubData.DRAFTS) {
            Draft d = new Draft();
            d.lDraftId = (Long) row[0];
            d.lUid = (Long) row[1];
            d.sContent = (String) row[2];
            d.vPic = new ArrayList<>();
            d.vPic.add(image((String) row[3]));
            d.iType = (Integer) row[4];
            d.iPostTime = now();
            UserProfile author = user(d.lUid);
            d.tAuthorInfo = new DraftAuthorInfo();
            d.tAuthorInfo.sNickname = author.tBase.sNickname;
            d.tAuthorInfo.sIcon = author.tBase.sIcon;
            d.sBiId = "";
            drafts.put(d.lDraftId, d);
        }
        for (Object[] row : StubData.NEWS) {
            Draft d = new Draft();
            d.lDraftId = (Long) row[0];
            d.lUid = (Long) row[1];
            d.sContent = (String) row[3];
            d.vPic = new ArrayList<>();
            for (String pic : ((String) row[4]).split(",")) {
                String[] nameAndQuery = pic.split("\\?", 2);
                d.vPic.add(image(nameAndQuery[0]) + (nameAndQuery.length > 1 ? "?" + nameAndQuery[1] : ""));
            }
            d.iType = 3;
            d.iLikeNum = (Integer) row[8];
            d.iPostTime = now();
            d.sUrl = baseUrl + "/news/" + d.lDraftId;
            UserProfile author = user(d.lUid);
            d.tAuthorInfo = new DraftAuthorInfo();
            d.tAuthorInfo.sNickname = author.tBase.sNickname;
            d.tAuthorInfo.sIcon = author.tBase.sIcon;
            d.sBiId = "";
            DraftNewsInfo info = new DraftNewsInfo();
            info.sTitle = (String) row[2];
            info.iType = (Integer) row[5];
            info.iDuration = info.iType == 1 ? 30 : 0;
            info.sAlbum = (String) row[6];
            info.iShareNum = (Integer) row[7];
            d.vExt = info.toByteArray();
            news.put(d.lDraftId, d);
            if ((Boolean) row[9]) {
                newsBanner.add(d.lDraftId);
            }
        }
    }
}
