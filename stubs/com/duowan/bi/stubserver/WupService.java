/*
 * Stand-in for the app's server, which can't be had here: the WUP/JCE side (servants "zbui" and
 * "zbuser"). It reads each request packet with the project's own UniPacket and JCE structs,
 * answers the function with the struct that the app's request class decodes ("tRsp", result code
 * under ""), and keeps what the app sends (moments, comments, favours, follows, profile changes,
 * logins, private messages and removed chat sessions, level tasks, which notices were listed,
 * shares, reports, phone codes) in memory so that a later list or detail finds it.
 * A material's or emoticon package's comments are a moment of their own, made when first asked
 * for. Reports and statistics with nothing to list succeed with their empty response struct.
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
import com.duowan.bi.wup.ZB.RelationReq;
import com.duowan.bi.wup.ZB.RelationRsp;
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
import com.duowan.bi.wup.ZB.Notification;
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
import java.util.Arrays;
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
    /** The login type of a phone account (UserModel.LoginType.PHONE). */
    private static final int LOGIN_PHONE = 1;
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
    /** Device (its guid) to the news ids sent in its first pages, and to its first first page's next-page id; and the copies of the news rows made. */
    private final Map<String, Set<Long>> newsSent = new HashMap<>();
    private final Map<String, Long> newsFirstNextId = new HashMap<>();
    private int newsCopies;
    private final NewsRoutes newsRoutes = new NewsRoutes(news, this::user);
    /** uid to the day (days since the epoch, UTC) of the user's last sign-in. */
    private final Map<Long, Long> signInDays = new HashMap<>();
    /** "follower:followed" to the time (seconds) of the follow made through modRelation (seeded follows have none). */
    private final Map<String, Integer> followTimes = new HashMap<>();
    /** Notices (see notificationList) by key ("c" comment id, "m"/"f" moment/comment id + ":" + uid) to id and first-seen time. */
    private final Map<String, Long> noticeIds = new HashMap<>();
    private final Map<Long, Integer> noticeTimes = new HashMap<>();
    /** uid to the notice ids already listed to the user (read). */
    private final Map<Long, Set<Long>> readNotices = new HashMap<>();
    /** uid to its level points, and to the day each level task (StubData.LEVEL_TASKS) was last done. */
    private final Map<Long, Integer> levelPoints = new HashMap<>();
    /** Private messages in the order sent (ChatItem.lUid is the sender), with each one's receiver, and per user the last message id read from each sender. */
    private final List<com.duowan.bi.wup.ZB.ChatItem> chats = new ArrayList<>();
    private final Map<Long, Long> chatReceivers = new HashMap<>();
    private final Map<String, Long> chatReadUpTo = new HashMap<>();
    private final Map<Long, Map<Integer, Long>> taskDays = new HashMap<>();
    /** bi id of a material or emoticon package to the moment that holds its comments, made when first asked for (kept out of the moment lists). */
    private final Map<String, Long> commentThreads = new HashMap<>();
    /** Comments reported (operateComment type 2), as "reporter uid:comment id". */
    private final Set<String> commentReports = new HashSet<>();
    /** "uid:other" to the newest message of the chat session that the user removed: older messages make no session. */
    private final Map<String, Long> chatRemovedUpTo = new HashMap<>();

    /** Each handled packet, "servant.function", in order; tests and logs look at it. */
    final List<String> calls = new ArrayList<>();

    private final SplashRoutes splash;

    /** The phone-account sign-in, whose tokens let a new phone account in. */
    private final SignInService signIn;

    WupService(String baseUrl, SignInService signIn) {
        this.baseUrl = baseUrl;
        this.signIn = signIn;
        splash = new SplashRoutes(baseUrl);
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
        Object[] newsReply = newsRoutes.dispatch(f, in);
        if (newsReply != null) return new Reply((Integer) newsReply[0], (JceStruct) newsReply[1]);
        JceStruct splashRsp = splash.handle(f);
        if (splashRsp != null) return ok(splashRsp);
        switch (f) {
            case "getMomentList":
                return momentList(req(in, new MomentListReq()));
            case "postMoment":
                return postMoment(req(in, new PostMomentReq()));
            case "getVipInfo":
                return ok(MaterialRoutes.vipInfo());
            case "getMomentDetail":
                return momentDetail(commentThread(MaterialRoutes.byMaterial(req(in, new MomentDetailReq()))));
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
            case "getBarList":
                return barList(req(in, new com.duowan.bi.wup.ZB.BarListReq()));
            case "getBarMomentList":
                return barMomentList(req(in, new com.duowan.bi.wup.ZB.BarMomentListReq()));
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
            case "getRelation":
                return relationOf(req(in, new RelationReq()));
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
            case "getNotificationList":
                return notificationList(req(in, new com.duowan.bi.wup.ZB.NotificationListReq()));
            case "getFollowMsg":
                return followMsg(req(in, new com.duowan.bi.wup.ZB.FollowMsgReq()));
            case "getFavorDetail":
                return favorDetail(req(in, new com.duowan.bi.wup.ZB.FavorDetailReq()));
            case "postChat":
                return postChat(req(in, new com.duowan.bi.wup.ZB.PostChatReq()));
            case "getChatContent":
                return chatContent(req(in, new com.duowan.bi.wup.ZB.ChatContentReq()));
            case "getChatSessionList":
                return chatSessions(req(in, new com.duowan.bi.wup.ZB.ChatSessionListReq()));
            case "getUserLevel":
                return userLevel(req(in, new com.duowan.bi.wup.ZB.UserLevelReq()));
            case "getSignInState":
                return signInState(req(in, new SignInStateReq()));
            case "notifyTask":
                return notifyTask(req(in, new LevelTaskReq()));
            case "getSurveyWindow":
                return surveyWindow(req(in, new com.duowan.bi.wup.ZB.SurveyWindowReq()));
            case "getMusicMenu":
                return musicMenu();
            case "getMusicList":
                return musicList(req(in, new com.duowan.bi.wup.ZB.MusicListReq()));
            case "searchMusic":
                return searchMusic(req(in, new com.bi.musicstore.music.ZCOMM.SearchMusicReq()));
            case "getBanner":
                return banners();
            case "getRecommMomentList":
                return recommMoments(req(in, new com.duowan.bi.wup.ZB.RecommMomentListReq()));
            case "shareMoment":
                return shareMoment(req(in, new com.duowan.bi.wup.ZB.ShareMomentReq()));
            case "operateComment":
                return reportComment(req(in, new com.duowan.bi.wup.ZB.OperateCommentReq()));
            case "removeChatSession":
                return removeChatSession(req(in, new com.duowan.bi.wup.ZB.RemoveChatSessionReq()));
            case "getMobileSMS":
                return mobileSms(req(in, new com.duowan.bi.wup.ZB.MobileSMSReq()));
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

    /** The stored user, or for an unknown uid a profile that is not stored: only a login or a registration makes a user. */
    private UserProfile user(long uid) {
        UserProfile p = users.get(uid);
        if (p == null) {
            p = profile(uid, uid == 0 ? "Guest" : "User " + uid, "", 0);
        }
        return p;
    }

    private UserProfile newUser(long uid, String nickname, String remark, int gender) {
        UserProfile p = profile(uid, nickname, remark, gender);
        users.put(uid, p);
        return p;
    }

    private UserProfile profile(long uid, String nickname, String remark, int gender) {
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
        UserProfile saved = r.tId == null ? null : users.get(r.tId.lUid);
        boolean ownCredit = saved != null && saved.tId.sCredit.equals(r.tId.sCredit);
        boolean phoneSignIn = r.iLoginType == LOGIN_PHONE && r.tId != null
                && signIn.tokenValid(r.tId.lUid, r.tId.sAccessToken);
        if (!phoneSignIn) {
            // a saved login checked at the start (ProLoginHelper.autoLogin), whatever its kind (QQ
            // and WeChat accounts log in through registerUser, a phone one with the sign-in's
            // token): valid with the credit that the uid was given, else (unknown uid too) expired
            LoginRsp rsp = new LoginRsp();
            rsp.tProfile = ownCredit ? profileView(r.tId.lUid) : null;
            rsp.iState = ownCredit ? 0 : 1;
            rsp.sMsg = ownCredit ? "ok" : "sign in again";
            return ok(rsp);
        }
        long phoneUid = r.tId == null ? 0 : r.tId.lUid;
        if (r.iLoginType == LOGIN_PHONE && !accounts.containsKey(LOGIN_PHONE + ":" + phoneUid)) {
            // a phone account's first login: a new user (iState 2), who fills in a profile next
            LoginRsp rsp = new LoginRsp();
            accounts.put(LOGIN_PHONE + ":" + phoneUid, phoneUid);
            String mobile = signIn.mobileOf(phoneUid);
            UserProfile p = newUser(phoneUid, "User " + mobile.substring(mobile.length() - 4), "", 0);
            p.tBase.sPhone = mobile;
            p.tSet.iVerifyPhone = 1;
            rsp.tProfile = profileView(phoneUid);
            rsp.iState = 2;
            rsp.sMsg = "new user";
            return ok(rsp);
        }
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
            case 2:
                if (!signIn.useSmsCode(in.sPhone, r.sSMSCode)) {
                    ModUserInfoRsp wrong = new ModUserInfoRsp();
                    wrong.sMsg = "wrong SMS code";
                    return new Reply(CODE_FAIL, wrong);
                }
                b.sPhone = in.sPhone;
                p.tSet.iVerifyPhone = 1;
                break;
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

    /** The relation of the asking user to another (the sign-in friend card asks it). */
    private Reply relationOf(RelationReq r) {
        RelationRsp rsp = new RelationRsp();
        rsp.iRelation = relation(uidOf(r.tId), r.lUid);
        return ok(rsp);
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
            followTimes.put(me + ":" + r.lUid, now());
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
            if ((r.lBeginId > 0 && m.lMomId >= r.lBeginId) || commentThreads.containsValue(m.lMomId)) {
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
        Moment m = newMoment(me, r.sContent, r.vItem, r.iMomType);
        m.sUrl = r.sUrl;
        // the app sends the chosen bar's id as iType (PostMomentTask's "type")
        for (Object[] row : StubData.BARS) {
            if ((Integer) row[0] == r.iType) {
                m.iBarId = r.iType;
                m.sBarName = "Bar " + r.iType;
            }
        }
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
        rsp.sMsg = ""; // the app takes any message as a failure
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
        rsp.sMsg = ""; // the app takes any message as a failure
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
            bar.sJumpUrl = topicLink(barId);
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

    /**
     * The bars offered on the post page: those the user last posted in first (newest first), then
     * the others in their order.
     */
    private Reply barList(com.duowan.bi.wup.ZB.BarListReq r) {
        long me = uidOf(r.tId);
        List<Integer> order = new ArrayList<>();
        for (Moment m : moments.descendingMap().values()) {
            if (m.lUid == me && m.iBarId != 0 && !order.contains(m.iBarId)) {
                order.add(m.iBarId);
            }
        }
        for (Object[] row : StubData.BARS) {
            if (!order.contains((Integer) row[0])) {
                order.add((Integer) row[0]);
            }
        }
        com.duowan.bi.wup.ZB.BarListRsp rsp = new com.duowan.bi.wup.ZB.BarListRsp();
        rsp.vBarInfo = new ArrayList<>();
        for (Integer barId : order) {
            for (Object[] row : StubData.BARS) {
                if (row[0].equals(barId)) {
                    com.duowan.bi.wup.ZB.BarInfo bar = new com.duowan.bi.wup.ZB.BarInfo();
                    bar.iBarId = barId;
                    bar.sName = "Bar " + barId;
                    bar.sClassify = (String) row[1];
                    bar.sRemark = (String) row[2];
                    bar.sIcon = image("bar-" + barId);
                    bar.sJumpUrl = topicLink(barId);
                    rsp.vBarInfo.add(bar);
                }
            }
        }
        return ok(rsp);
    }

    /**
     * One page of a bar's moments: iType 1 newest first, any other type hottest (most favoured)
     * first; lBeginId is the last moment of the page before (0: the first page), and the answer's
     * lNextBeginId the last of this one (-1: no more). The bar's info comes along.
     */
    private Reply barMomentList(com.duowan.bi.wup.ZB.BarMomentListReq r) {
        long me = uidOf(r.tId);
        List<Moment> match = new ArrayList<>();
        for (Moment m : moments.descendingMap().values()) {
            if (m.iBarId == r.iBarId) {
                match.add(m);
            }
        }
        if (r.iType != 1) {
            match.sort((a, b) -> Integer.compare(favorCount(b), favorCount(a)));
        }
        int from = 0;
        for (int i = 0; r.lBeginId > 0 && i < match.size(); i++) {
            if (match.get(i).lMomId == r.lBeginId) {
                from = i + 1;
            }
        }
        com.duowan.bi.wup.ZB.BarMomentListRsp rsp = new com.duowan.bi.wup.ZB.BarMomentListRsp();
        rsp.vMomCom = new ArrayList<>();
        int end = Math.min(match.size(), from + PAGE_SIZE);
        for (int i = from; i < end; i++) {
            MomComment mc = new MomComment();
            mc.tMoment = momentView(match.get(i), me);
            mc.vHotComment = hotComments(mc.tMoment.lMomId, me);
            rsp.vMomCom.add(mc);
        }
        rsp.lNextBeginId = end < match.size() ? match.get(end - 1).lMomId : -1;
        for (Object[] row : StubData.BARS) {
            if ((Integer) row[0] == r.iBarId) {
                com.duowan.bi.wup.ZB.BarInfo bar = new com.duowan.bi.wup.ZB.BarInfo();
                bar.iBarId = r.iBarId;
                bar.sName = "Bar " + r.iBarId;
                bar.sClassify = (String) row[1];
                bar.sRemark = (String) row[2];
                bar.sIcon = image("bar-" + r.iBarId);
                bar.sJumpUrl = topicLink(r.iBarId);
                bar.iMomNum = match.size();
                rsp.tInfo = bar;
            }
        }
        return ok(rsp);
    }

    private int favorCount(Moment m) {
        Set<Long> favors = momentFavors.get(m.lMomId);
        return favors == null ? 0 : favors.size();
    }

    /** Users ranked by how many moments they have in the bar (iBarId 0: in all bars). */
    private Reply recomUser(com.duowan.bi.wup.ZB.RecomUserReq r) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Moment m : moments.values()) {
            if ((r.iBarId == 0 || m.iBarId == r.iBarId) && !commentThreads.containsValue(m.lMomId)) {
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

    /**
     * A draft or news item: iOp 0 likes, 1 dislikes, 2 takes the mark back (as FavorRequest maps
     * FavorView's like and unlike). A news item's like count moves with the user's like; the
     * answer's iOp is 1 when the user now likes the item, else 0 (FavorView reads it so).
     */
    private Reply postLike(PostLikeReq r) {
        long me = uidOf(r.tId);
        PostLikeRsp rsp = new PostLikeRsp();
        Draft item = news.containsKey(r.lDraftId) ? news.get(r.lDraftId) : drafts.get(r.lDraftId);
        if (item == null) {
            rsp.sMsg = "draft not found";
            return new Reply(CODE_FAIL, rsp);
        }
        Integer before = r.iOp == 2 ? likesOf(r.lDraftId).remove(me) : likesOf(r.lDraftId).put(me, r.iOp);
        if (news.containsKey(r.lDraftId)) {
            item.iLikeNum += (r.iOp == 0 ? 1 : 0) - (Integer.valueOf(0).equals(before) ? 1 : 0);
        }
        rsp.iOp = r.iOp == 0 ? 1 : 0;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    // ---------------------------------------------------------------- news feed

    /**
     * Type 0 is the feed, newest first, a page after lBeginId (0 for the first page). First pages
     * go by the device (its guid), as the app caches its first page per device, signed in or not.
     * A device's later first page (a start or a refresh, which the app puts in front of its list)
     * holds a full page of items not sent to that device in a first page, newest first, above the
     * next-page id of the device's first first page, which every first page answers, so its
     * load-more pages go on below it as before. When fewer are left, copies of the stand-in's news
     * rows under new ids (the next ones up) fill it, after them: the rows in the feed's order from
     * where their newest page ends, round and round. Each item carries its like count and whether
     * the reader likes it (iOperate 1).
     */
    private Reply newsList(NewsListReq r) {
        long me = uidOf(r.tId);
        String device = r.tId == null ? "" : Arrays.toString(r.tId.vGuid);
        Set<Long> sent = newsSent.computeIfAbsent(device, k -> new HashSet<>());
        Long floor = newsFirstNextId.get(device);
        List<Draft> match = new ArrayList<>();
        for (Draft d : news.descendingMap().values()) {
            if (r.lBeginId <= 0 ? !sent.contains(d.lDraftId) && (floor == null || d.lDraftId > floor) : d.lDraftId < r.lBeginId) {
                match.add(d);
            }
        }
        while (r.lBeginId <= 0 && match.size() < PAGE_SIZE) {
            Object[] row = StubData.NEWS[Math.floorMod(-1 - PAGE_SIZE - newsCopies++, StubData.NEWS.length)].clone();
            row[0] = news.lastKey() + 1;
            row[9] = false;
            addNews(row);
            match.add(news.lastEntry().getValue());
        }
        NewsListRsp rsp = new NewsListRsp();
        rsp.iGetTime = now();
        rsp.vNews = new ArrayList<>();
        for (int i = 0; i < match.size() && i < PAGE_SIZE; i++) {
            News n = new News();
            match.get(i).iCommentNum = topComments(match.get(i).lDraftId).size();
            n.tDraft = (Draft) match.get(i).clone();
            n.tDraft.iOperate = Integer.valueOf(0).equals(likesOf(n.tDraft.lDraftId).get(me)) ? 1 : 0;
            n.vComment = new ArrayList<>();
            rsp.vNews.add(n);
            if (r.lBeginId <= 0) {
                sent.add(n.tDraft.lDraftId);
            }
        }
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).lDraftId : -1;
        if (r.lBeginId <= 0) {
            newsFirstNextId.putIfAbsent(device, rsp.lNextBeginId);
            rsp.lNextBeginId = newsFirstNextId.get(device);
        }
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
     * The user's unread: the comment and favour notices not yet listed to the user (as the notice
     * lists' unread view would list them), the fans, and the chats' unread messages. The stand-in
     * keeps no system messages.
     */
    private Reply msgNum(MsgNumReq r) {
        long me = uidOf(r.tId);
        MsgNumRsp rsp = new MsgNumRsp();
        Set<Long> read = readNotices.containsKey(me) ? readNotices.get(me) : new HashSet<Long>();
        for (Notification n : notices(me, 1)) {
            rsp.iCommentMsgNum += read.contains(n.lNoticeId) ? 0 : 1;
        }
        for (Notification n : notices(me, 2)) {
            rsp.iFavorMsgNum += read.contains(n.lNoticeId) ? 0 : 1;
        }
        for (com.duowan.bi.wup.ZB.ChatSession session : sessions(me)) {
            rsp.iChatMsgNum += session.iUnread;
        }
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getKey() != me && e.getValue().contains(me)) {
                rsp.iFansMsgNum++;
            }
        }
        return ok(rsp);
    }

    private long noticeId(String key, int time) {
        Long id = noticeIds.get(key);
        if (id == null) {
            id = (long) noticeIds.size() + 1;
            noticeIds.put(key, id);
            noticeTimes.put(id, time);
        }
        return id;
    }

    private Notification notice(String key, int type, long fromUid, Moment m, int time) {
        Notification n = new Notification();
        n.lNoticeId = noticeId(key, time);
        n.iType = type;
        n.lUid = fromUid;
        UserProfile from = user(fromUid);
        n.sNickname = from.tBase.sNickname;
        n.sIconUrl = from.tBase.sIcon;
        n.iPostTime = noticeTimes.get(n.lNoticeId);
        n.lMomId = m.lMomId;
        n.iMomSrc = 1; // EMomentSource.E_MOMSRC_MOMENT
        n.sPicUrl = m.vItem != null && !m.vItem.isEmpty() ? m.vItem.get(0).sPicUrl : "";
        return n;
    }

    /**
     * The user's notices, newest first (ENotificationType): source 1 comments (5 on the user's
     * moment, 2 a reply to the user's comment), source 2 favours (4 on a moment, 1 on a comment);
     * source 3 (system) has none here. iOnlyUnread 1 lists only notices not listed before, and
     * listing marks them read. Pages go on below the notice id in lNextId (0: from the newest);
     * -1 when no more.
     */
    private Reply notificationList(com.duowan.bi.wup.ZB.NotificationListReq r) {
        long me = uidOf(r.tId);
        List<Notification> all = notices(me, r.iSrc);
        all.sort((a, b) -> Long.compare(b.lNoticeId, a.lNoticeId));
        Set<Long> read = readNotices.get(me);
        if (read == null) {
            read = new HashSet<>();
            readNotices.put(me, read);
        }
        com.duowan.bi.wup.ZB.NotificationListRsp rsp = new com.duowan.bi.wup.ZB.NotificationListRsp();
        rsp.vNotification = new ArrayList<>();
        boolean more = false;
        for (Notification n : all) {
            if ((r.lNextId > 0 && n.lNoticeId >= r.lNextId) || (r.iOnlyUnread == 1 && read.contains(n.lNoticeId))) {
                continue;
            }
            if (rsp.vNotification.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            rsp.vNotification.add(n);
        }
        for (Notification n : rsp.vNotification) {
            read.add(n.lNoticeId);
        }
        rsp.lNextId = more ? rsp.vNotification.get(PAGE_SIZE - 1).lNoticeId : -1;
        return ok(rsp);
    }

    /** The user's notices of source src (see notificationList), in no order. */
    private List<Notification> notices(long me, int src) {
        List<Notification> all = new ArrayList<>();
        if (src == 1) {
            for (CommentEx c : comments.values()) {
                Moment m = moments.get(c.lMomId);
                CommentEx parent = comments.get(c.lParentComId);
                if (c.lUid == me || m == null) {
                    continue;
                }
                int type = c.lParentComId == 0 && m.lUid == me ? 5
                        : (parent != null && parent.lUid == me) || c.lReplyToUid == me ? 2 : 0;
                if (type != 0) {
                    Notification n = notice("c" + c.lComId, type, c.lUid, m, c.iPostTime);
                    n.sMessage = type == 5 ? "评论了你：" : "回复了你的评论：";
                    n.sContent = c.sContent;
                    n.lComId = c.lComId;
                    n.lParentCommId = c.lParentComId;
                    all.add(n);
                }
            }
        } else if (src == 2) {
            for (Moment m : moments.values()) {
                Set<Long> favors = momentFavors.get(m.lMomId);
                for (Long uid : m.lUid == me && favors != null ? favors : new HashSet<Long>()) {
                    if (uid != me) {
                        Notification n = notice("m" + m.lMomId + ":" + uid, 4, uid, m, now());
                        n.sMessage = "赞了你的作品：";
                        n.sContent = m.sContent;
                        all.add(n);
                    }
                }
            }
            for (CommentEx c : comments.values()) {
                Set<Long> favors = commentFavors.get(c.lComId);
                Moment m = moments.get(c.lMomId);
                for (Long uid : c.lUid == me && m != null && favors != null ? favors : new HashSet<Long>()) {
                    if (uid != me) {
                        Notification n = notice("f" + c.lComId + ":" + uid, 1, uid, m, now());
                        n.sMessage = "赞了你的评论：";
                        n.sContent = c.sContent;
                        n.lComId = c.lComId;
                        n.lParentCommId = c.lParentComId;
                        all.add(n);
                    }
                }
            }
        }
        return all;
    }

    /** The user's fans, the latest follow first; a page from the offset lBeginId (0 first), -1 when no more. */
    private Reply followMsg(com.duowan.bi.wup.ZB.FollowMsgReq r) {
        long me = uidOf(r.tId);
        List<com.duowan.bi.wup.ZB.FollowMsg> fans = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
            if (e.getKey() != me && e.getValue().contains(me)) {
                UserProfile p = user(e.getKey());
                Integer time = followTimes.get(e.getKey() + ":" + me);
                fans.add(new com.duowan.bi.wup.ZB.FollowMsg(e.getKey(), p.tBase.sNickname, p.tBase.sIcon,
                        time == null ? 0 : time));
            }
        }
        fans.sort((a, b) -> Integer.compare(b.iFollowTime, a.iFollowTime));
        int from = (int) Math.max(0, r.lBeginId);
        com.duowan.bi.wup.ZB.FollowMsgRsp rsp = new com.duowan.bi.wup.ZB.FollowMsgRsp();
        rsp.vMsg = new ArrayList<>(fans.subList(Math.min(from, fans.size()), Math.min(from + PAGE_SIZE, fans.size())));
        rsp.lNextBeginId = from + PAGE_SIZE < fans.size() ? from + PAGE_SIZE : -1;
        return ok(rsp);
    }

    /** Who favoured the moment, a page from the offset lBeginId (0 first); lNextBeginId -1 when no more. */
    private Reply favorDetail(com.duowan.bi.wup.ZB.FavorDetailReq r) {
        com.duowan.bi.wup.ZB.FavorDetailRsp rsp = new com.duowan.bi.wup.ZB.FavorDetailRsp();
        if (!moments.containsKey(r.lMomId)) {
            rsp.sMsg = "moment not found";
            return new Reply(CODE_MOMENT_GONE, rsp);
        }
        List<Long> uids = new ArrayList<>();
        if (momentFavors.get(r.lMomId) != null) {
            uids.addAll(momentFavors.get(r.lMomId));
        }
        int from = (int) Math.max(0, r.lBeginId);
        rsp.vFavor = new ArrayList<>();
        for (int i = from; i < uids.size() && i < from + PAGE_SIZE; i++) {
            UserProfile p = user(uids.get(i));
            Favor f = new Favor();
            f.lUid = uids.get(i);
            f.sNickname = p.tBase.sNickname;
            f.sIcon = p.tBase.sIcon;
            rsp.vFavor.add(f);
        }
        rsp.lNextBeginId = from + PAGE_SIZE < uids.size() ? from + PAGE_SIZE : -1;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private boolean between(com.duowan.bi.wup.ZB.ChatItem c, long a, long b) {
        long to = chatReceivers.get(c.lMsgId);
        return (c.lUid == a && to == b) || (c.lUid == b && to == a);
    }

    private Reply postChat(com.duowan.bi.wup.ZB.PostChatReq r) {
        long me = uidOf(r.tId);
        com.duowan.bi.wup.ZB.PostChatRsp rsp = new com.duowan.bi.wup.ZB.PostChatRsp();
        if (r.sContent == null || r.sContent.trim().isEmpty() || !users.containsKey(r.lUid) || r.lUid == me) {
            rsp.sMsg = "nothing to send";
            return new Reply(CODE_FAIL, rsp);
        }
        com.duowan.bi.wup.ZB.ChatItem c = new com.duowan.bi.wup.ZB.ChatItem();
        c.lMsgId = chats.size() + 1;
        c.lUid = me;
        c.sIcon = user(me).tBase.sIcon;
        c.sContent = r.sContent;
        c.iTime = now();
        chats.add(c);
        chatReceivers.put(c.lMsgId, r.lUid);
        rsp.tItem = c;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    /**
     * The chat between the user and lUid, newest first. iDirection 0 (new): messages after lMsgId
     * (0: the latest page), lNextMsgId the newest id (the cursor for the next poll); 1 (old): a
     * page before lMsgId, lNextMsgId its oldest id, or -1 when nothing older is left. Listing
     * marks the other's messages read.
     */
    private Reply chatContent(com.duowan.bi.wup.ZB.ChatContentReq r) {
        long me = uidOf(r.tId);
        List<com.duowan.bi.wup.ZB.ChatItem> match = new ArrayList<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            com.duowan.bi.wup.ZB.ChatItem c = chats.get(i);
            boolean side = r.iDirection == 1 ? c.lMsgId < r.lMsgId : c.lMsgId > r.lMsgId;
            if (between(c, me, r.lUid) && side) {
                match.add(c);
            }
        }
        com.duowan.bi.wup.ZB.ChatContentRsp rsp = new com.duowan.bi.wup.ZB.ChatContentRsp();
        rsp.vChat = new ArrayList<>(match.subList(0, Math.min(PAGE_SIZE, match.size())));
        if (r.iDirection == 1) {
            rsp.lNextMsgId = match.size() > PAGE_SIZE ? rsp.vChat.get(PAGE_SIZE - 1).lMsgId : -1;
        } else {
            rsp.lNextMsgId = match.isEmpty() ? r.lMsgId : match.get(0).lMsgId;
            Long read = chatReadUpTo.get(me + ":" + r.lUid);
            if (!match.isEmpty() && (read == null || read < match.get(0).lMsgId)) {
                chatReadUpTo.put(me + ":" + r.lUid, match.get(0).lMsgId);
            }
        }
        return ok(rsp);
    }

    /** One session per user the user has chatted with, the latest first, with its last message and unread count. */
    private Reply chatSessions(com.duowan.bi.wup.ZB.ChatSessionListReq r) {
        com.duowan.bi.wup.ZB.ChatSessionListRsp rsp = new com.duowan.bi.wup.ZB.ChatSessionListRsp();
        rsp.vChat = sessions(uidOf(r.tId));
        return ok(rsp);
    }

    private ArrayList<com.duowan.bi.wup.ZB.ChatSession> sessions(long me) {
        Map<Long, com.duowan.bi.wup.ZB.ChatSession> byUser = new LinkedHashMap<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            com.duowan.bi.wup.ZB.ChatItem c = chats.get(i);
            long to = chatReceivers.get(c.lMsgId);
            long other = c.lUid == me ? to : to == me ? c.lUid : 0;
            Long removed = chatRemovedUpTo.get(me + ":" + other);
            if (other == 0 || (removed != null && c.lMsgId <= removed)) {
                continue;
            }
            com.duowan.bi.wup.ZB.ChatSession session = byUser.get(other);
            if (session == null) {
                UserProfile p = user(other);
                session = new com.duowan.bi.wup.ZB.ChatSession();
                session.lUid = other;
                session.sNickname = p.tBase.sNickname;
                session.sIcon = p.tBase.sIcon;
                session.iTime = c.iTime;
                session.sNewMsg = c.sContent;
                byUser.put(other, session);
            }
            Long read = chatReadUpTo.get(me + ":" + other);
            if (c.lUid == other && (read == null || c.lMsgId > read)) {
                session.iUnread++;
            }
        }
        return new ArrayList<>(byUser.values());
    }

    /** A level task done: its points count once a day; the user's level and title follow the points. */
    private void completeTask(long uid, int taskType) {
        Map<Integer, Long> days = taskDays.get(uid);
        if (days == null) {
            days = new HashMap<>();
            taskDays.put(uid, days);
        }
        for (Object[] task : StubData.LEVEL_TASKS) {
            Long day = days.get(task[0]);
            if (task[0].equals(taskType) && (day == null || day != today())) {
                days.put(taskType, today());
                Integer points = levelPoints.get(uid);
                levelPoints.put(uid, (points == null ? 0 : points) + (Integer) task[2]);
            }
        }
        UserBase b = user(uid).tBase;
        b.iLevel = levelOf(uid) + 1;
        b.sTitle = (String) StubData.LEVEL_TITLES[b.iLevel - 1][1];
        b.sTitleUrl = image("level-" + b.iLevel);
    }

    /** The row in StubData.LEVEL_TITLES that the user's points reach. */
    private int levelOf(long uid) {
        Integer points = levelPoints.get(uid);
        int row = 0;
        for (int i = 0; i < StubData.LEVEL_TITLES.length; i++) {
            if ((points == null ? 0 : points) >= (Integer) StubData.LEVEL_TITLES[i][0]) {
                row = i;
            }
        }
        return row;
    }

    /** The user's points, title and the next title's threshold, and today's tasks with what is done. */
    private Reply userLevel(com.duowan.bi.wup.ZB.UserLevelReq r) {
        long uid = uidOf(r.tId);
        int row = levelOf(uid);
        Integer points = levelPoints.get(uid);
        Object[] next = StubData.LEVEL_TITLES[Math.min(row + 1, StubData.LEVEL_TITLES.length - 1)];
        com.duowan.bi.wup.ZB.UserLevelRsp rsp = new com.duowan.bi.wup.ZB.UserLevelRsp();
        rsp.iExpValue = points == null ? 0 : points;
        rsp.iLevel = row + 1;
        rsp.sTitle = (String) StubData.LEVEL_TITLES[row][1];
        rsp.iTitleValue = (Integer) StubData.LEVEL_TITLES[row][0];
        rsp.sTitleUrl = image("level-" + rsp.iLevel);
        rsp.sNextTitle = (String) next[1];
        rsp.iNextTitleValue = (Integer) next[0];
        rsp.vItem = new ArrayList<>();
        Map<Integer, Long> days = taskDays.get(uid);
        for (Object[] task : StubData.LEVEL_TASKS) {
            com.duowan.bi.wup.ZB.TaskItem item = new com.duowan.bi.wup.ZB.TaskItem();
            item.iTaskId = (Integer) task[0];
            item.sDesc = (String) task[1];
            item.iExpValue = (Integer) task[2];
            item.sSubDesc = (String) task[3];
            item.bDone = days != null && days.get(task[0]) != null && days.get(task[0]) == today();
            rsp.vItem.add(item);
        }
        return ok(rsp);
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
        completeTask(me, r.iTaskType);
        UserProfile p = user(me);
        rsp.iLevel = p.tBase.iLevel;
        rsp.sTitle = p.tBase.sTitle;
        rsp.sTitleUrl = p.tBase.sTitleUrl;
        return ok(rsp);
    }

    /** The survey that every user is asked to take, its page naming the user. */
    private Reply surveyWindow(com.duowan.bi.wup.ZB.SurveyWindowReq r) {
        com.duowan.bi.wup.ZB.SurveyWindowRsp rsp = new com.duowan.bi.wup.ZB.SurveyWindowRsp();
        rsp.sJumpUrl = baseUrl + "/survey?uid=" + uidOf(r.tId);
        return ok(rsp);
    }

    // ---------------------------------------------------------------- banners, recommendations, reports, phone codes

    /**
     * The community tabs' banners: tab type (StubData.MOMENT_MENUS), picture name, the in-app link
     * (action and its query) that a tap follows: a topic's page or a material's edit page.
     */
    private static final Object[][] COMMUNITY_BANNERS = {
            {0, "community-banner-1", "toCommunityTopic", "barId=1&barName=Bar%201"},
            {1, "community-banner-2", "domake", "bid=bi_21"},
            {1, "community-banner-3", "toCommunityTopic", "barId=2&barName=Bar%202"},
    };

    /** How many moments a material's page recommends. */
    private static final int RECOMMENDED_MOMENTS = 4;

    /** The banners of each community tab, keyed by tab type. */
    private Reply banners() {
        com.duowan.bi.wup.ZB.BannerRsp rsp = new com.duowan.bi.wup.ZB.BannerRsp();
        rsp.mBanners = new HashMap<>();
        for (Object[] row : COMMUNITY_BANNERS) {
            com.duowan.bi.wup.ZB.Banner b = new com.duowan.bi.wup.ZB.Banner();
            b.iTabId = (Integer) row[0];
            b.sPicUrl = image((String) row[1]);
            b.sJumpUrl = baseUrl + "/action?action=" + row[2] + "&" + row[3];
            rsp.mBanners.computeIfAbsent(b.iTabId, k -> new ArrayList<>()).add(b);
        }
        return ok(rsp);
    }

    /** A material's or package's comments: its own moment, made when first asked for by its bi id. */
    private MomentDetailReq commentThread(MomentDetailReq r) {
        if (r.lMomId == 0 && notEmpty(r.sBiId)) {
            Long id = commentThreads.get(r.sBiId);
            if (id == null) {
                id = newMoment(0L, r.sBiId, null, 0).lMomId;
                commentThreads.put(r.sBiId, id);
            }
            r.lMomId = id;
        }
        return r;
    }

    /**
     * The moments that a material's page recommends: those whose text names one of the material's
     * tags first, then the most favoured, newest first among equals.
     */
    private Reply recommMoments(com.duowan.bi.wup.ZB.RecommMomentListReq r) {
        if (!notEmpty(r.sBiId)) {
            return new Reply(CODE_FAIL, null);
        }
        long me = uidOf(r.tId);
        List<Moment> tagged = new ArrayList<>();
        List<Moment> others = new ArrayList<>();
        for (Moment m : moments.descendingMap().values()) {
            if (commentThreads.containsValue(m.lMomId)) {
                continue;
            }
            boolean named = false;
            String text = m.sContent == null ? "" : m.sContent.toLowerCase(Locale.ROOT);
            for (String tag : r.vTag == null ? new ArrayList<String>() : r.vTag) {
                named |= notEmpty(tag) && text.contains(tag.toLowerCase(Locale.ROOT));
            }
            (named ? tagged : others).add(m);
        }
        others.sort((a, b) -> Integer.compare(favorsOf(b), favorsOf(a)));
        tagged.addAll(others);
        com.duowan.bi.wup.ZB.RecommMomentListRsp rsp = new com.duowan.bi.wup.ZB.RecommMomentListRsp();
        rsp.vMomCom = new ArrayList<>();
        for (int i = 0; i < tagged.size() && i < RECOMMENDED_MOMENTS; i++) {
            MomComment mc = new MomComment();
            mc.tMoment = momentView(tagged.get(i), me);
            mc.vHotComment = hotComments(mc.tMoment.lMomId, me);
            rsp.vMomCom.add(mc);
        }
        return ok(rsp);
    }

    private int favorsOf(Moment m) {
        Set<Long> s = momentFavors.get(m.lMomId);
        return s == null ? 0 : s.size();
    }

    /** A share of a moment counts in its share number. */
    private Reply shareMoment(com.duowan.bi.wup.ZB.ShareMomentReq r) {
        Moment m = moments.get(r.lMomId);
        if (m == null) {
            return new Reply(CODE_FAIL, null);
        }
        m.iShareNum++;
        return ok(null);
    }

    /** A moment comment reported (type 2, the only operation the app sends on one); kept once per reporter. */
    private Reply reportComment(com.duowan.bi.wup.ZB.OperateCommentReq r) {
        com.duowan.bi.wup.ZB.OperateCommentRsp rsp = new com.duowan.bi.wup.ZB.OperateCommentRsp();
        if (r.iType != 2 || !comments.containsKey(r.lComId)) {
            rsp.sMsg = r.iType != 2 ? "unknown operation" : "comment not found";
            return new Reply(CODE_FAIL, rsp);
        }
        commentReports.add(uidOf(r.tId) + ":" + r.lComId);
        rsp.sMsg = "";
        return ok(rsp);
    }

    /** The user's chat session with lUid leaves the session list until a newer message comes. */
    private Reply removeChatSession(com.duowan.bi.wup.ZB.RemoveChatSessionReq r) {
        long me = uidOf(r.tId);
        long newest = 0;
        for (com.duowan.bi.wup.ZB.ChatItem c : chats) {
            long to = chatReceivers.get(c.lMsgId);
            if ((c.lUid == me && to == r.lUid) || (c.lUid == r.lUid && to == me)) {
                newest = c.lMsgId;
            }
        }
        com.duowan.bi.wup.ZB.RemoveChatSessionRsp rsp = new com.duowan.bi.wup.ZB.RemoveChatSessionRsp();
        if (newest == 0) {
            return new Reply(CODE_FAIL, rsp);
        }
        chatRemovedUpTo.put(me + ":" + r.lUid, newest);
        chatReadUpTo.put(me + ":" + r.lUid, newest);
        return ok(rsp);
    }

    /** A code for verifying a phone number, put in the sign-in's SMS outbox (what the phone would receive). */
    private Reply mobileSms(com.duowan.bi.wup.ZB.MobileSMSReq r) {
        com.duowan.bi.wup.ZB.MobileSMSRsp rsp = new com.duowan.bi.wup.ZB.MobileSMSRsp();
        if (r.sPhone == null || !r.sPhone.matches("1\\d{10}")) {
            rsp.sMsg = "invalid phone number";
            return new Reply(CODE_FAIL, rsp);
        }
        signIn.smsCode(r.sPhone);
        return ok(rsp);
    }

    // ---------------------------------------------------------------- music store

    /** The music store's categories (the module's own ZCOMM response). */
    private Reply musicMenu() {
        com.bi.musicstore.music.ZCOMM.MusicMenuRsp rsp = new com.bi.musicstore.music.ZCOMM.MusicMenuRsp();
        rsp.vMenu = new ArrayList<>();
        for (Object[] row : StubData.MUSIC_MENUS) {
            rsp.vMenu.add(new com.duowan.bi.wup.ZB.MusicMenu((Integer) row[0], (String) row[1]));
        }
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    private com.duowan.bi.wup.ZB.Music music(Object[] row) {
        int id = (Integer) row[0];
        com.duowan.bi.wup.ZB.Music m = new com.duowan.bi.wup.ZB.Music();
        m.iId = id;
        m.lNewId = id;
        m.iType = (Integer) row[1];
        m.sName = (String) row[2];
        m.sSinger = (String) row[3];
        m.iDuration = (Integer) row[4];
        m.iSize = StubServer.silentWavSize(m.iDuration);
        m.sPicUrl = image("music-" + id);
        m.sMusicUrl = baseUrl + "/music/" + id + ".wav";
        m.sMD5 = "";
        return m;
    }

    /** The music ids that a sign (login token) collected; StubServer hands it HttpApiService's. */
    java.util.function.Function<String, List<Integer>> collectedMusic;

    /**
     * Type 0 lists every music, type -1 what the user whose access token the request carries
     * collected (refused without one), another type its category; a page after lBeginId (0 first),
     * -1 when done.
     */
    private Reply musicList(com.duowan.bi.wup.ZB.MusicListReq r) {
        List<Integer> collected = null;
        if (r.iType == -1) {
            if (r.tId == null || !notEmpty(r.tId.sAccessToken)) {
                return new Reply(CODE_FAIL, null);
            }
            collected = collectedMusic.apply(r.tId.sAccessToken);
        }
        List<com.duowan.bi.wup.ZB.Music> match = new ArrayList<>();
        for (Object[] row : StubData.MUSICS) {
            boolean listed = collected != null ? collected.contains(row[0]) : r.iType == 0 || r.iType == (Integer) row[1];
            if (listed && (Integer) row[0] > r.lBeginId) {
                match.add(music(row));
            }
        }
        com.duowan.bi.wup.ZB.MusicListRsp rsp = new com.duowan.bi.wup.ZB.MusicListRsp();
        rsp.vMusic = new ArrayList<>(match.subList(0, Math.min(PAGE_SIZE, match.size())));
        rsp.lNextBeginId = match.size() > PAGE_SIZE ? match.get(PAGE_SIZE - 1).iId : -1;
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    /** Music whose name or singer holds the keyword, in any letter case. */
    private Reply searchMusic(com.bi.musicstore.music.ZCOMM.SearchMusicReq r) {
        String key = r.sKeyword == null ? "" : r.sKeyword.trim().toLowerCase(Locale.ROOT);
        com.bi.musicstore.music.ZCOMM.SearchMusicRsp rsp = new com.bi.musicstore.music.ZCOMM.SearchMusicRsp();
        rsp.vMusic = new ArrayList<>();
        for (Object[] row : StubData.MUSICS) {
            String text = (row[2] + " " + row[3]).toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && text.contains(key)) {
                rsp.vMusic.add(music(row));
            }
        }
        rsp.sMsg = "ok";
        return ok(rsp);
    }

    // ---------------------------------------------------------------- helpers and seed

    private String image(String name) {
        return baseUrl + "/img/" + name + ".png";
    }

    /** The in-app link that opens a topic (bar) page. */
    private String topicLink(int barId) {
        return baseUrl + "/action?action=toCommunityTopic&barId=" + barId + "&barName=Bar%20" + barId;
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
            p.tBase.sConstellation = (String) u[4];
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
            addNews(row);
        }
    }

    /** A news item (a row as StubData.NEWS's) put into the feed and, when the row says so, the banner. */
    void addNews(Object[] row) {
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
