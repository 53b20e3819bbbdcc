package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.listener.ActListener;
import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.yy.hiidostatis.defs.obj.Act;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.defs.obj.ShareType;
import com.yy.hiidostatis.inner.util.log.L;

import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: builds each report (act, common fields, the additions of the
 * delegate and of the act listeners) and hands it to the log; no statistics server is reached here.
 * It records nothing remote.
 */
public class StatisAPI {
    private volatile Context context;
    private volatile StatisOption option = new StatisOption();
    private volatile String testServer;
    private volatile boolean abroad;
    private volatile int businessType;
    private volatile String session;
    private volatile HiidoSdkAdditionDelegate additionDelegate;
    private final CopyOnWriteArrayList<ActListener> actListeners = new CopyOnWriteArrayList<>();

    public void setTestServer(String testServer) {
        this.testServer = testServer;
    }

    public void setAbroad(boolean abroad) {
        this.abroad = abroad;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void init(Context context, StatisOption option) {
        this.context = context;
        if (option != null) {
            this.option = option;
        }
    }

    public Context getContext() {
        return context;
    }

    public void generateSession() {
        session = UUID.randomUUID().toString().replace("-", "");
    }

    public String getSession() {
        return session;
    }

    public void exit() {
        session = null;
    }

    public void addActAdditionListener(ActListener listener) {
        if (listener != null && !actListeners.contains(listener)) {
            actListeners.add(listener);
        }
    }

    public void removeActAdditionListener(ActListener listener) {
        actListeners.remove(listener);
    }

    public void setAdditionParamsDelegate(HiidoSdkAdditionDelegate delegate) {
        this.additionDelegate = delegate;
    }

    /**
     * A report of act with the common fields and the additions for act. Additions come only for
     * the acts that Act names.
     */
    private StatisContent content(String act, long uid) {
        StatisContent c = new StatisContent();
        c.put("act", act.toLowerCase());
        c.put("appkey", option.getAppkey());
        c.put("appid", option.getAppId());
        c.put("ver", option.getVer());
        c.put("from", option.getFrom());
        c.put("sessionid", session);
        c.put("uid", String.valueOf(uid));
        c.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("biztype", String.valueOf(businessType));
        addAdditions(act, c);
        return c;
    }

    private void addAdditions(String actName, StatisContent c) {
        Act act = null;
        for (Act a : Act.values()) {
            if (a.name().equals(actName)) {
                act = a;
            }
        }
        if (act == null) {
            return;
        }
        HiidoSdkAdditionDelegate delegate = additionDelegate;
        if (delegate != null) {
            putAll(c, delegate.getAdditionParams(act));
        }
        for (ActListener l : actListeners) {
            if (l instanceof ActAdditionListener && ((ActAdditionListener) l).getAct() == act) {
                putAll(c, ((ActAdditionListener) l).getAdditionMap());
            }
        }
    }

    private static void putAll(StatisContent c, Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            c.put(e.getKey(), e.getValue());
        }
    }

    private static void putProperty(StatisContent c, Property property) {
        if (property != null) {
            c.put("prop", property.getConnectedPropertys());
        }
    }

    private void send(StatisContent c) {
        L.brief("report not sent (no statistics server here%s): %s",
                testServer != null ? ", test server " + testServer : abroad ? ", abroad" : "", c);
    }

    public void reportInstall(long uid) {
        send(content("MBSDK_INSTALL", uid));
    }

    public void reportRun(long uid) {
        send(content("MBSDK_RUN", uid));
    }

    public void reportDo(long uid) {
        send(content("MBSDK_DO", uid));
    }

    public void reportDoShort(long uid, Map<String, String> prop) {
        StatisContent c = content("MBSDK_DO5", uid);
        putAll(c, prop);
        send(c);
    }

    public void reportLogin(long uid) {
        send(content("MBSDK_LOGIN", uid));
    }

    public void reportReg(String act, String partner, String id, Map<String, String> facemd) {
        StatisContent c = content("MBSDK_REG", 0);
        c.put("regact", act);
        c.put("partner", partner);
        c.put("id", id);
        putAll(c, facemd);
        send(c);
    }

    public void reportDevice(long uid) {
        StatisContent c = content("MBSDK_SDK_DEVICE", uid);
        c.put("model", android.os.Build.MODEL);
        c.put("sdkint", String.valueOf(android.os.Build.VERSION.SDK_INT));
        send(c);
    }

    public void reportAppAction(long uid, long startTime, long duration, boolean normalQuit) {
        StatisContent c = content("MBSDK_APP_ACTION", uid);
        c.put("stime", String.valueOf(startTime));
        c.put("dur", String.valueOf(duration));
        c.put("normal", normalQuit ? "1" : "0");
        send(c);
    }

    public void reportPages(long uid, String pages) {
        StatisContent c = content("MBSDK_PAGE", uid);
        c.put("pages", pages);
        send(c);
    }

    public void reportPageState(long uid, String page, long duration) {
        StatisContent c = content("MBSDK_PAGE_STATE", uid);
        c.put("page", page);
        c.put("dur", String.valueOf(duration));
        send(c);
    }

    public void reportUrlScheme(String scheme, String host, int port, String path, String query) {
        StatisContent c = content("MBSDK_URL_SCHEME", 0);
        c.put("scheme", scheme);
        c.put("host", host);
        c.put("port", String.valueOf(port));
        c.put("path", path);
        c.put("query", query);
        send(c);
    }

    public void reportAppsflyer(String afCuid) {
        StatisContent c = content("MBSDK_APPSFLYER", 0);
        c.put("afcuid", afCuid);
        send(c);
    }

    public void reportCountEvent(long uid, String eid, double value, String label, Property property) {
        StatisContent c = content("MBSDK_EVENT", uid);
        c.put("eid", eid);
        c.put("value", value);
        c.put("label", label);
        putProperty(c, property);
        send(c);
    }

    public void reportTimesEvent(long uid, String eid, String label, Property property) {
        StatisContent c = content("MBSDK_EVENT", uid);
        c.put("eid", eid);
        c.put("times", "1");
        c.put("label", label);
        putProperty(c, property);
        send(c);
    }

    public void reportCrash(long uid, String description) {
        StatisContent c = content("MBSDK_CRASH", uid);
        c.put("crashmsg", description);
        send(c);
    }

    public void reportCrash(long uid, Throwable throwable) {
        reportCrash(uid, throwable == null ? null : android.util.Log.getStackTraceString(throwable));
    }

    public void reportCustomContent(long uid, String de, String dt) {
        StatisContent c = content("MBSDK_CUSTOM", uid);
        c.put("de", de);
        c.put("dt", dt);
        send(c);
    }

    public void reportError(long uid, String eid, String error, String from) {
        StatisContent c = content("MBSDK_ERROR", uid);
        c.put("eid", eid);
        c.put("error", error);
        c.put("errfrom", from);
        send(c);
    }

    public void reportFailure(long uid, String act, String typ, String reason, String reasonId, String content) {
        StatisContent c = content("MBSDK_FAILURE", uid);
        c.put("failact", act);
        c.put("typ", typ);
        c.put("reason", reason);
        c.put("reasonid", reasonId);
        c.put("content", content);
        send(c);
    }

    public void reportSuccess(long uid, String aid, String typ, long duration, String refer) {
        StatisContent c = content("MBSDK_SUCCESS", uid);
        c.put("aid", aid);
        c.put("typ", typ);
        c.put("dur", String.valueOf(duration));
        c.put("refer", refer);
        send(c);
    }

    public void reportFeedback(long uid, String id, String feedbackId, String contact, String content, Property property) {
        StatisContent c = content("MBSDK_FEEDBACK", uid);
        c.put("id", id);
        c.put("fbid", feedbackId);
        c.put("contact", contact);
        c.put("content", content);
        putProperty(c, property);
        send(c);
    }

    public void reportIM(String platform, String receipt, String content, Date inputTime, Date sendingTime,
                         String priority, int sendType, String from) {
        StatisContent c = content("MBSDK_IM", 0);
        c.put("platform", platform);
        c.put("receipt", receipt);
        c.put("content", content);
        c.put("itime", inputTime == null ? null : String.valueOf(inputTime.getTime()));
        c.put("stime", sendingTime == null ? null : String.valueOf(sendingTime.getTime()));
        c.put("priority", priority);
        c.put("sendtype", String.valueOf(sendType));
        c.put("imfrom", from);
        send(c);
    }

    public void reportLocation(long uid, double longitude, double latitude, double altitude, Property property) {
        StatisContent c = content("MBSDK_LOCATION", uid);
        c.put("lng", longitude);
        c.put("lat", latitude);
        c.put("alt", altitude);
        putProperty(c, property);
        send(c);
    }

    public void reportPushToken(long uid, String token) {
        StatisContent c = content("MBSDK_PUSH", uid);
        c.put("token", token);
        send(c);
    }

    public void reportShare(String platform, int media, String link, ShareType share, String reason,
                            String content, String from) {
        StatisContent c = content("MBSDK_SHARE", 0);
        c.put("platform", platform);
        c.put("media", String.valueOf(media));
        c.put("link", link);
        c.put("reason", reason);
        c.put("content", content);
        c.put("sharefrom", from);
        send(c);
    }

    public void reportStatisticContent(String act, StatisContent content, boolean fillCommon, boolean encode) {
        reportStatisticContent(act, content, fillCommon, encode, false);
    }

    /** With fillCommon, the common fields are added under the caller's own values. */
    public void reportStatisticContent(String act, StatisContent content, boolean fillCommon, boolean encode, boolean isPeriod) {
        StatisContent c = fillCommon ? content("MBSDK_STATISTIC", 0) : new StatisContent();
        c.put("act", act);
        c.putContent(content, true);
        if (isPeriod) {
            c.put("period", "1");
        }
        send(c);
    }

    public void reportStatisticContentTemporary(String act, StatisContent content, boolean fillCommon, boolean encode) {
        reportStatisticContent(act, content, fillCommon, encode, false);
    }

    public void reportStatisticContentWithNoComm(Context context, String act, StatisContent content) {
        reportStatisticContent(act, content, false, true, false);
    }

    public void reportStatisticContentWithNoComm(Context context, String act, StatisContent content, boolean isPeriod) {
        reportStatisticContent(act, content, false, true, isPeriod);
    }
}
