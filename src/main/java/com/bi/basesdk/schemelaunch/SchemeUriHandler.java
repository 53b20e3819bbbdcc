/*
 * Maps incoming app-scheme URIs to numeric match codes and routes each matched code to a handler
 * that reads path segments, query parameters and the caller's extra map, then navigates through
 * ARouterNavigationUtils. One shared instance holds a UriMatcher that is filled once, on the first
 * match. handleUri matches first and returns -1 for a null or unknown URI; otherwise it dispatches
 * inside a catch-all, so a failing handler is logged instead of propagated, and it returns the
 * code. Several handlers call handleSplashSkip, which consumes a one-shot "SPLASH_SKIP" preference
 * flag and schedules a delayed statistic report.
 */
package com.bi.basesdk.schemelaunch;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.LazyHolder;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.util.NumberParser;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.LoginShortcuts;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uri解析和站外承接页面引导处理
 */
public class SchemeUriHandler implements SchemeTarget {

    /**
     * Supplies the shared instance through getInstance; because the constructor is private, this
     * holder is the only place an instance is made.
     */
    private static LazyHolder<SchemeUriHandler> instanceHolder = new LazyHolder<SchemeUriHandler>() {
        @Override
        protected SchemeUriHandler create() {
            return new SchemeUriHandler();
        }
    };

    public static SchemeUriHandler getInstance() {
        return instanceHolder.get();
    }


    /**
     * Guards the matcher build: compareAndSet lets only the first caller populate uriMatcher, and
     * every later call skips the block.
     */
    private AtomicBoolean matcherInitialized = new AtomicBoolean(false);
    private UriMatcher uriMatcher;

    private SchemeUriHandler() {
    }

    private void ensureUriMatcher() {
        initUriMatcher();
    }

    /**
     * Each pattern is authority plus path, where # matches one numeric segment and * matches one
     * segment of any text. Record and Music are each registered in two forms so that both the bare
     * path and a path with one extra trailing segment map to the same code.
     */
    private void initUriMatcher() {
        if (matcherInitialized.compareAndSet(false, true)) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI("Web", "Features/#/Url/*", UriMatchCode.WEB_URL);
            uriMatcher.addURI("ShortVideo", "Detail", UriMatchCode.SHORT_VIDEO_DETAIL);
            uriMatcher.addURI("Recommendation", null, UriMatchCode.RECOMMENDATION);
            uriMatcher.addURI("TinyVideo", "Record/", UriMatchCode.RECORD);
            uriMatcher.addURI("TinyVideo", "Record/*", UriMatchCode.RECORD);
            uriMatcher.addURI("TinyVideo", "Music", UriMatchCode.MUSIC);
            uriMatcher.addURI("TinyVideo", "Music/*", UriMatchCode.MUSIC);
            uriMatcher.addURI("ShortVideo", "DetailList", UriMatchCode.DETAIL_LIST);
            uriMatcher.addURI("TinyVideo", "PersonalCenter", UriMatchCode.TINY_VIDEO_PERSONAL_CENTER);
            uriMatcher.addURI("TinyVideo", "MessageCenter/*", UriMatchCode.MESSAGE_CENTER);
            uriMatcher.addURI("PersonalCenter", "*/*", UriMatchCode.PERSONAL_CENTER);
            // The three Shenqu TinyVideo patterns accept two to four segments after Detail, and
            // all map to one code. Each form guarantees the segments at indexes 2 and 3 that
            // handleShenQuTinyVideo reads.
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*/*", UriMatchCode.SHENQU_TINY_VIDEO);
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*", UriMatchCode.SHENQU_TINY_VIDEO);
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*", UriMatchCode.SHENQU_TINY_VIDEO);
            uriMatcher.addURI("Shenqu", "", UriMatchCode.SHENQU_DETAIL);
            uriMatcher.addURI("TinyVideo", "segmentIndex/*", UriMatchCode.SEGMENT_INDEX);
            uriMatcher.addURI("Certify", null, UriMatchCode.CERTIFY);
            uriMatcher.addURI("pushBindPhoneView", null, UriMatchCode.BIND_PHONE);
        }
    }

    /**
     * A null URI returns -1, the same value as UriMatcher.NO_MATCH, so callers cannot tell a null
     * URI from an unmatched one.
     */
    public int matchUri(Uri uri) {
        if (uri == null) {
            return -1;
        }
        ensureUriMatcher();
        return uriMatcher.match(uri);
    }

    /**
     * Picks one handler per match code. A code with no branch here, such as PERSONAL_CENTER,
     * returns without navigating.
     */
    private void dispatchUri(Context context, int uriMacher, Uri uri, HashMap<String, Object> extra) {
        if (uri == null) {
            MLog.error("SodaUriServiceImpl", "handleYYUri uri=null");
            return;
        }
        if (uriMacher == UriMatchCode.WEB_URL) {
            handleWebUrl(uriMacher, uri, extra);
        } else if (uriMacher == UriMatchCode.TINY_VIDEO_PERSONAL_CENTER) {
            handleGotoUserInfo(context, uriMacher, uri);
        } else if (uriMacher == UriMatchCode.SHENQU_TINY_VIDEO) {
            handleShenQuTinyVideo(context, uri, extra);
        } else if (uriMacher == UriMatchCode.SEGMENT_INDEX) {
            handleMainSegmentIndex(uri);
        } else if (uriMacher == UriMatchCode.SHENQU_DETAIL) {
            handleDetailPage(uri, extra);
        } else if (uriMacher == UriMatchCode.RECORD) {
            handleRecord(context, uri, extra);
        } else if (uriMacher == UriMatchCode.MESSAGE_CENTER) {
            handleMessageCenter(uri);
        } else if (uriMacher == UriMatchCode.SHORT_VIDEO_DETAIL) {
            handleNewTinyVideo(context, uri, extra);
        } else if (uriMacher == UriMatchCode.CERTIFY) {
            ARouterNavigationUtils.navigateToCertify();
        } else if (uriMacher == UriMatchCode.BIND_PHONE) {
            ARouterNavigationUtils.navigateToBindPhone();
        } else if (uriMacher == UriMatchCode.RECOMMENDATION) {
            // recommendation needs no handling
        } else if (uriMacher == UriMatchCode.MUSIC) {
            handleMusicStoreNavigation(context, uri, extra);
        } else if (uriMacher == UriMatchCode.DETAIL_LIST) {
            handleDetailList(context, uri, extra);
        }
    }


    /**
     * Reads the business type from the second path segment, e.g. TinyVideo/MessageCenter/3 gives
     * segments [MessageCenter, 3] and type 3. A missing segment is caught and leaves the string
     * empty.
     */
    private void handleMessageCenter(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMessageCenter " + uri.toString());
        List<String> pathSegments = uri.getPathSegments();
        String businessTypeStr = "";
        try {
            businessTypeStr = pathSegments.get(1);
        } catch (Exception e) {
            MLog.error("SodaUriServiceImpl", " handleMessageCenter get businessTypeStr error ", e.getMessage());
            e.printStackTrace();
        }
        int businessType = NumberParser.safeParseInt(businessTypeStr);
        // A parsed value of 0 is replaced by 1 before navigating.
        if (businessType == 0) {
            businessType = 1;
        }
        ARouterNavigationUtils.navigateToMessageCenter(businessType);
    }


    public int handleUri(Context context, Uri uri, HashMap<String, Object> extra) {
        int uriMacher = matchUri(uri);
        MLog.info("SodaUriServiceImpl", "handleUri match code " + uriMacher + "uri" + uri);
        if (uriMacher == -1) {
            return uriMacher;
        }
        // Catches Throwable, so any handler failure, including index errors from URIs with too few
        // segments, is only logged. The match code is still returned.
        try {
            dispatchUri(context, uriMacher, uri, extra);
        } catch (Throwable e) {
            MLog.error("SodaUriServiceImpl", "handlerUri error:%s", e.getMessage() + " uri " + uri.toString());
            e.printStackTrace();
        }
        return uriMacher;
    }

    private void handleNewTinyVideo(Context context, Uri uri, HashMap<String, Object> extra) {
        MLog.info("SodaUriServiceImpl", "handleNewTinyVideo uri=" + uri);
        String topVideoId = uri.getQueryParameter("resid");
        String videoUrl = uri.getQueryParameter("videoUrl");
        String snapshotUrl = uri.getQueryParameter("snapshotUrl");
        String topVideoUrl265 = uri.getQueryParameter("videoUrlH265");
        String videoDPI = uri.getQueryParameter("videoDPI");
        String display = uri.getQueryParameter("display");
    }


    private void handleRecord(Context context, Uri uri, HashMap<String, Object> extra) {
        MLog.info("SodaUriServiceImpl", "handleRecord uri=" + uri);
        Map<String, String> param = new HashMap<>();
        // Copies every query parameter into the map passed to the record screen.
        for (String name : uri.getQueryParameterNames()) {
            param.put(name, uri.getQueryParameter(name));
        }
        // Android drops empty path segments, so TinyVideo/Record/ ends in "Record" and adds no
        // topic. TinyVideo/Record/dance adds topic=dance.
        String topic = uri.getLastPathSegment();
        if (!"Record".equals(topic)) {
            param.put("topic", topic);
        }

        String jump_command_from = null;

        // The source tag is forwarded only when the extra value is a String; any other type leaves
        // it null.
        if (extra != null) {
            Object temp = extra.get("jump_command_from");
            if (temp instanceof String) {
                jump_command_from = (String) temp;
            }
        }

        ARouterNavigationUtils.navigateToRecord(context, param, true, jump_command_from);
    }

    /**
     * Reports at most once per setting of the flag: it sends key1=0 with the full URI, then clears
     * the flag, so later URIs skip the report until the flag is set to true again.
     */
    private void handleSplashSkip(Uri uri) {
        if (CommonPref.instance().getBoolean("SPLASH_SKIP", false)) {
            reportStatistic(0, uri.toString());
            CommonPref.instance().putBoolean("SPLASH_SKIP", false);
        }
    }

    private void handleDetailList(Context context, Uri uri, HashMap<String, Object> extra) {
        String topicBean = uri.getQueryParameter("list");
        int playPos = 0;
        String playPosStr = uri.getQueryParameter("playPos");
        if (playPosStr != null) {
            try {
                playPos = Integer.valueOf(playPosStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void handleMusicStoreNavigation(Context context, Uri uri, HashMap<String, Object> extra) {
        MLog.info("SodaUriServiceImpl", "handleMusicStoreNavigation uri=" + uri);
        String origin = uri.getQueryParameter("");
        // Stays -1 when the query value is missing or not numeric, because the parse exception is
        // caught.
        int random = -1;
        try {
            random = Integer.valueOf(origin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouterNavigationUtils.navigateToRecordForMusicStore(context, random);
    }


    private void handleMainSegmentIndex(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMainSegmentIndex uri=" + uri);
        // TinyVideo/segmentIndex/1 gives segments [segmentIndex, 1] and index "1". Only "0", "1"
        // and "2" consume the splash flag and switch the main tab; any other index does nothing.
        String index = uri.getPathSegments().get(1);
        if ("0".equals(index)) {
            handleSplashSkip(uri);
            ARouterNavigationUtils.navigateToMainTab(index);
        }

        if ("1".equals(index)) {
            handleSplashSkip(uri);
            ARouterNavigationUtils.navigateToMainTab(index);
        }

        if ("2".equals(index)) {
            handleSplashSkip(uri);
            ARouterNavigationUtils.navigateToMainTab(index);
        }
    }

    private void handleGotoUserInfo(Context context, int uriMacher, Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleGotoUserInfo uri=" + uri);
        String uid = null;
        List<String> pathSegments = uri.getPathSegments();
        if (uriMacher == UriMatchCode.TINY_VIDEO_PERSONAL_CENTER) {
            uid = uri.getQueryParameter("uid");
        }
    }


    private void handleWebUrl(int uriMacher, Uri uri, Object extra) {
        List<String> pathSegments = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "handleWebUrl " + uri.toString());
        String encodeUrl = null;
        if (uriMacher == UriMatchCode.WEB_URL) {
            encodeUrl = pathSegments.get(3); // 网页地址
        }
        if (NumberParser.isNullOrEmpty(encodeUrl)) {
            return;
        }
        // The segment is percent-decoded, converted to https by HttpsParser, and then passed as
        // the page URL to the web route. Navigation failures are logged at info level.
        String url = HttpsParser.convertToHttps(Uri.decode(encodeUrl));
        try {
            ARouter.getInstance().build("/Web/Features/").withString("", url).navigation();
        } catch (Exception e) {
            MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
        }
    }

    public void handleShenQuTinyVideo(Context context, Uri uri, HashMap<String, Object> extra) {
        MLog.info("SodaUriServiceImpl", "handleShenQuTinyVideo uri=" + uri.toString());
        // Shenqu/TinyVideo/Detail/55/720 gives segments [TinyVideo, Detail, 55, 720], so the video
        // id is 55 and the dpi is 720.
        final List<String> pathSegments = uri.getPathSegments();
        final String videoIdStr = pathSegments.get(2);
        final String dpiStr = pathSegments.get(3);
        final String display = uri.getQueryParameter("display");

        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {

            }

        }, 0);
    }

    /**
     * 话题详情/音乐详情跳转
     */
    private void handleDetailPage(Uri uri, HashMap<String, Object> extra) {
        List<String> pathSegments = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "" + uri.toString() + "segments" + pathSegments);
        // The topic id is the third path segment. A shorter path throws, and that exception is
        // caught in handleUri.
        String topicId = pathSegments.get(2); // 话题ID
        String isMusic = uri.getQueryParameter("isMusic"); // 是否是音乐
        // The music branch only consumes the splash flag. Only the video branch navigates to the
        // topic page.
        if ("1".equals(isMusic)) { // 入口来源音乐详情页
            String musicSinger = uri.getQueryParameter("singer");
            String musicId = uri.getQueryParameter("musicId");
            handleSplashSkip(uri);
        } else { // 入口来源视频详情页
            handleSplashSkip(uri);
            boolean isFromPush = false;
            int from = -1;
            // The extra values are cast directly to Boolean and int. A value of another type
            // throws ClassCastException, which handleUri catches before navigation happens.
            if (!FP.empty(extra)) {
                if (extra.get("Source_From_Push_Key") != null) {
                    isFromPush = (Boolean) extra.get("Source_From_Push_Key");
                }
                if (extra.get("topic_from") != null) {
                    from = (int) extra.get("topic_from");
                }
            }
            // 来自推送
            if (isFromPush) {
                // A push source overrides any topic_from value with 4. Otherwise `from` stays -1
                // unless extra supplies it.
                from = 4;
            }
            ARouterNavigationUtils.navigateToTopic(topicId, from);
        }
    }

    /**
     * Runs the report 5000 ms later on the main looper, whichever thread calls it. It sends key1
     * and key2 together with the current uid through the IHiidoStatisticCore service.
     */
    public static void reportStatistic(final int key1, final String key2) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key1", String.valueOf(key1));
                params.put("key2", key2);
                AxisCenter.Companion.getService(IHiidoStatisticCore.class)
                        .sendEventStatistic(LoginShortcuts.getUid(), "20609", "0003", params);
            }
        }, 5000);
    }

}
