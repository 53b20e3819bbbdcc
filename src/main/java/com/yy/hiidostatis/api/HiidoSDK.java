/*
 * Singleton facade for an Android statistics SDK. appStartLaunchWithAppKey stores the app's
 * options and listener, registers activity callbacks and queues initData, which builds the shared
 * StatisAPI, ConfigAPI and controllers that later report calls forward to. Page resume and pause
 * calls drive a launch state machine: a foreground resume with no active launch starts one (run,
 * do, device and analysis reports plus heartbeat counters), and a pause arms a main-thread timer
 * that ends the launch unless a resume cancels it first. Most public methods only queue work on
 * ThreadPool and return, so their effects happen later on pool threads. Named MetricsWorker
 * instances are created on demand and flushed by shared timers.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.bytedance.bdtracker.aw0;
import com.yy.hiidostatis.defs.ConfigAPI;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.controller.ActivityLifecycleController;
import com.yy.hiidostatis.defs.controller.AppAnalyzeController;
import com.yy.hiidostatis.defs.controller.BasicBehaviorController;
import com.yy.hiidostatis.defs.controller.BmHisController;
import com.yy.hiidostatis.defs.controller.CrashController;
import com.yy.hiidostatis.defs.controller.DeviceController;
import com.yy.hiidostatis.defs.controller.HttpSendController;
import com.yy.hiidostatis.defs.controller.InstallController;
import com.yy.hiidostatis.defs.controller.OnLineConfigController;
import com.yy.hiidostatis.defs.controller.PageStateController;
import com.yy.hiidostatis.defs.controller.SdkAnalyzeController;
import com.yy.hiidostatis.defs.controller.SdkVerController;
import com.yy.hiidostatis.defs.interf.IOnStatisListener;
import com.yy.hiidostatis.defs.listener.ActListener;
import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.yy.hiidostatis.defs.monitor.ScreenMonitor;
import com.yy.hiidostatis.defs.monitor.TrafficMonitor;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.defs.obj.ShareType;
import com.yy.hiidostatis.inner.AbstractConfig;
import com.yy.hiidostatis.inner.AppInfo;
import com.yy.hiidostatis.inner.GeneralProxy;
import com.yy.hiidostatis.inner.implementation.CommonFiller;
import com.yy.hiidostatis.inner.util.ArdUtil;
import com.yy.hiidostatis.inner.util.Counter;
import com.yy.hiidostatis.inner.util.DefaultPreference;
import com.yy.hiidostatis.inner.util.SharedThreadTimer;
import com.yy.hiidostatis.inner.util.SharedTimerTask;
import com.yy.hiidostatis.inner.util.ThreadPool;
import com.yy.hiidostatis.inner.util.Util;
import com.yy.hiidostatis.inner.util.cipher.Coder;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.hiidostatis.inner.util.http.IStatisHttpUtil;
import com.yy.hiidostatis.inner.util.http.MetricsHttpEncryptUtil;
import com.yy.hiidostatis.inner.util.log.ActLog;
import com.yy.hiidostatis.inner.util.log.L;
import com.yy.hiidostatis.pref.HdStatisConfig;
import com.yy.hiidostatis.testui.FloatingService;
import com.yy.hiidostatis.track.DataTrack;
import com.yy.hiidostatis.track.HStaticApi;
import com.yy.mobile.perf.taskexecutor.IYYTaskExecutor;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Only one instance exists, sApi, reached through instance(); the constructor is private, so all
 * state below is effectively process-wide.
 */
public class HiidoSDK {
    public static final int SDK_SCODE = 50000;
    public static final String SDK_SUCCESS_COUNTER_NAME = "SDK_SUC";
    public static final String SDK_FAILED_COUNTER_NAME = "SDK_FAIL";
    public static final String SDK_DURATION_COUNTER_NAME = "SDK_DUR";
    public static final String SDK_METRICS_NAME = "SDK_METRICS";
    /**
     * Reserved metrics name used by the overloads that take no metricsName. Its worker is created
     * lazily by getMetricsWorkerByName with the Options defaults, and the public addMetricsWorker
     * refuses this name as well as SDK_METRICS_NAME.
     */
    private static final String DEFAULT_METRICS_NAME = "DEFAULT_METRICS";
    /**
     * Launch states kept in mState: INVALID before the first launch, STARTED between appInitRun
     * and quitApp, QUITED after a quit. INVALID and QUITED are both treated as meaning a new
     * launch may begin.
     */
    private static final int STATE_INVALID = -1;
    private static final int STATE_STARTED = 1;
    private static final int STATE_QUITED = 2;
    /**
     * Seconds. addMetricsWorker multiplies it by 1000 for a timer period of 900000 ms, and
     * createMetricsWorker divides it by METRICS_TIMER_INTERVAL, giving a count of 900 / 30 = 30
     * for the SDK worker.
     */
    private static final int SDK_METRICS_TIMER_INTERVAL = 900;
    /**
     * Divisor, in seconds, that createMetricsWorker applies to a worker's interval; the default
     * interval of 60 gives a count of 60 / 30 = 2.
     */
    private static final int METRICS_TIMER_INTERVAL = 30;
    /**
     * Period handed to mHeartbeatInvoker; the short heartbeat uses
     * Options.MIN_BASIC_BEHAVIOR_SEND_INTERVAL (60000 ms) instead.
     */
    private static final int INTERVAL_HEART_BEAT = 900 * 1000; // ms, 15 minutes
    private static final HiidoSDK sApi = new HiidoSDK();
    /**
     * Static, and built lazily once by getBehaviorCollector, so the options it captures are those
     * in effect at its first use. peekAppaActionReporter reads it without creating it.
     */
    private static BasicBehaviorController mBasicBehaviorController;
    /**
     * Fallback listener that reports uid 0. It is installed when no listener is given, so the many
     * mOnStatisListener.getCurrentUid() calls need no null check.
     */
    private static OnStatisListener nullListener = new OnStatisListener() {
        @Override
        public long getCurrentUid() {
            return 0;
        }
    };
    /**
     * True between a handled resume and the next handled pause. onPauseInner reports only when it
     * is set, so a pause with no matching resume is rejected.
     */
    private static volatile boolean isResumeCall = false;
    private static StatisAPI mStatisAPI = new StatisAPI();
    private static SdkAnalyzeController mSdkAnalyzeController;
    private static SdkVerController mSdkVerController;
    private static AppAnalyzeController mAppAnalyzeController;
    private static InstallController mInstallController;
    private static DeviceController mDeviceController;
    private static OnLineConfigController mOnLineConfigController;
    private static ConfigAPI mConfigApi;
    /**
     * Set synchronously in appStartLaunchWithAppKey, before initData runs on the pool.
     * checkSDKInit and getOnlineConfigParams test it, and a second launch call returns early
     * because of it.
     */
    private static volatile boolean mIsInit = false ;
    private CrashController mCrashController;
    private int mState = STATE_INVALID;
    private boolean isAppRunning;
    private volatile Context mContext;
    /**
     * Set by appRun. With Options.waitGrant, it lets onResumeInner start a launch without the
     * phone-state permission check.
     */
    private boolean appRunIsCalled = false;
    private volatile StatisOption mStatisOption = new StatisOption();
    private volatile Options mOptions = new Options();
    /**
     * Bound to the main looper, so the quit timer and the counters built on this handler post to
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Long heartbeat counter built with INTERVAL_HEART_BEAT. startHeartbeatReport gives it its
     * callback and starts it, and onQuitApp stops it.
     */
    private final Counter mHeartbeatInvoker = new Counter(mHandler, 0, INTERVAL_HEART_BEAT, true);
    /**
     * Short heartbeat counter built with 60000 ms. startHeartbeatReportShort starts it only when
     * Options.isOpenDoShort is set, and resetHeartbeatReportShort restarts it when
     * setHeartbeatField changes sid, subsid or auid.
     */
    private final Counter mHeartbeatInvokerShort = new Counter(mHandler, 0,
            (Options.MIN_BASIC_BEHAVIOR_SEND_INTERVAL), true);
    private volatile OnStatisListener mOnStatisListener = nullListener;
    private volatile QuitTimer mQuittimer = new QuitTimer();
    /**
     * Non-null only after the matching start method has run. The start methods use it as an
     * already-started flag, and onQuitApp clears both callbacks so the next launch can install
     * fresh ones.
     */
    private volatile Counter.Callback mHeartbeatReportExecutor;
    private volatile Counter.Callback mHeartbeatReportExecutorShort;
    /**
     * Extra fields for the short heartbeat, filled by setHeartbeatField. While the map is empty,
     * reportDoShort sends nothing.
     */
    private Map<String, String> mDoShortProp = new HashMap<String, String>();
    /**
     * Workers keyed by metrics name. A ConcurrentHashMap lets lookups skip the lock, while
     * getMetricsWorkerByName serializes creation on this map.
     */
    private Map<String, MetricsWorker> metricsWorkerMap = new ConcurrentHashMap<>();
    /**
     * Once its callbacks are registered, the public onPause and onResume overloads return at once
     * and the activity callbacks drive onPauseInner and onResumeInner instead, so a page is not
     * counted twice.
     */
    private ActivityLifecycleController mActivityLifecycleController = new ActivityLifecycleController();
    /**
     * Set by onResumeInner before it queues its task. appInitRun starts a launch only when this is
     * true, so an appRun before the first resume starts nothing.
     */
    private boolean isFrontground = false;

    /**
     * Built in appStartLaunchWithAppKey; the Application callbacks feed it activity start and stop
     * class names.
     */
    private PageStateController pageStateController;

    /**
     * Shared sender for all metrics workers. The first createMetricsWorker call creates it from
     * that app key's config and the cache directory hiido_metrics, and later workers reuse it.
     */
    private HttpSendController metricsSend;

    private HiidoSDK() {

    }

    /**
     * Starts a new launch if the app is in the foreground and no launch is active: it sends the
     * launch reports, tells the app action reporter, and only then sets STARTED. The order matters
     * because reportRun, called inside reportOnAppStartLaunch, refuses to report once mState is
     * STARTED.
     */
    private void appInitRun() {
        if (isFrontground) {
            if (mState == STATE_QUITED || mState == STATE_INVALID) {
                L.infoOn(this, "app enter. it is a new appa begin");
                reportOnAppStartLaunch(mContext, mOnStatisListener);
                BasicBehaviorController.AppActionReporter reporter = getAppActionReporter();
                if (reporter != null) {
                    reporter.onAppStarted();
                }
                mState = STATE_STARTED;
            }
        }
    }

    /**
     * Gate for queued tasks; it passes only after appStartLaunchWithAppKey has set mIsInit.
     */
    private boolean checkSDKInit() {
        if (!mIsInit) {
            L.warnOn(this, "The SDK is NOT init");
            return false;
        }
        return true;
    }

    /**
     * Builds a worker whose count is interval / METRICS_TIMER_INTERVAL, floored at 1: an interval
     * of 60 gives 2, 900 gives 30, and 20 gives 0, which becomes 1. Any exception makes it return
     * null, including the NullPointerException from a null mContext; addMetricsWorker then reports
     * a creation error.
     */
    private MetricsWorker createMetricsWorker(long expire, long interval) {
        try {
            final AbstractConfig config = HdStatisConfig.getConfig(mStatisOption.getAppkey());
            String metricsPath = mContext.getCacheDir().getAbsolutePath() + "/hiido_metrics";
            File file = new File(metricsPath);
            file.mkdirs();
            // Only the first call builds the sender; every later worker shares it.
            if (metricsSend == null) {
                IStatisHttpUtil httpUtil = new MetricsHttpEncryptUtil(config.getMetricsHost(), config.getUrlAddress());
                httpUtil.setTestServer(config.getTestServer());
                metricsSend = new HttpSendController(httpUtil, file, 20, 2);
            }
            int count = (int) (interval / METRICS_TIMER_INTERVAL);
            count = count == 0 ? 1 : count;
            return new MetricsWorker(mContext, 10, metricsSend, expire, mStatisOption.getAppkey(), mStatisOption.getVer(), config.getSdkVer(), count);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Flushes the proxy and crash caches on roughly half of the calls: nextInt(2) yields 0 or 1,
     * and only 0 passes the even test. Each short heartbeat tick calls it.
     */
    private void flushCache(Context context) {
        if (new Random().nextInt(2) % 2 == 0) {
            if (context != null) {
                GeneralProxy.flushCache(context);
            }
            if (mCrashController != null) {
                mCrashController.flushCache();
            }
        }
    }

    /**
     * Goes through getBehaviorCollector, so it may create the behavior controller. It returns null
     * only when no context is available.
     */
    private BasicBehaviorController.AppActionReporter getAppActionReporter() {
        BasicBehaviorController bc = getBehaviorCollector(getCtx(mContext));
        return bc == null ? null : bc.getAppActionCollector();
    }

    /**
     * Double-checked creation of the static behavior controller. The unsynchronized read returns
     * an existing controller quickly, and the synchronized block checks again so two threads
     * cannot both build one. The listener, background duration and send threshold are passed in as
     * values when the controller is first built.
     */
    private BasicBehaviorController getBehaviorCollector(Context context) {
        Context mc = getCtx(context);
        if (mc == null) {
            L.error(this, "Input context is null when getBehaviorCollector");
            return null;
        }
        if (mBasicBehaviorController != null) {
            return mBasicBehaviorController;
        }
        synchronized (this) {
            if (mBasicBehaviorController == null) {
                L.brief("mOnStatisListener is %s", mOnStatisListener);
                mBasicBehaviorController = new BasicBehaviorController(
                        mc, mHandler, mOnStatisListener, mStatisAPI,
                        getOptions().getBackgroundDurationMillisAsQuit(),
                        getOptions().getBehaviorSendThreshold(),
                        10);

            }
            return mBasicBehaviorController;
        }
    }

    /**
     * Falls back to the Application context stored at launch when the caller passes null.
     */
    private Context getCtx(Context context) {
        return context == null ? mContext : context;
    }


    /**
     * Returns the worker for a name, creating the two reserved ones on first use: DEFAULT_METRICS
     * with the Options expire and interval, and SDK_METRICS with interval 900, only when
     * Options.isOpenSDKMetrics is set. Any other name must first be added through
     * addMetricsWorker, otherwise the result is null; a null or empty name also gives null.
     */
    private MetricsWorker getMetricsWorkerByName(String metricsName) {
        if (metricsName == null || metricsName.isEmpty()) return null;
        MetricsWorker metricsWorker = metricsWorkerMap.get(metricsName);
        if (metricsWorker == null) {
            synchronized (metricsWorkerMap) {
                // The map is checked again under the lock, so two threads asking for the same
                // reserved name create only one worker.
                metricsWorker = metricsWorkerMap.get(metricsName);
                if (metricsWorker != null) return metricsWorker;
                if (metricsName.equals(DEFAULT_METRICS_NAME)) {
                    return addMetricsWorker(DEFAULT_METRICS_NAME, mOptions.defaultMetricsExpire, mOptions.defaultMetricsInterval);
                } else if (metricsName.equals(SDK_METRICS_NAME) && getOptions().isOpenSDKMetrics()) {
                    return addMetricsWorker(SDK_METRICS_NAME, mOptions.defaultMetricsExpire, SDK_METRICS_TIMER_INTERVAL);
                }
            }
        }
        return metricsWorker;
    }

    private BasicBehaviorController.PageActionReporter getPageActionReporter() {
        BasicBehaviorController bc = getBehaviorCollector(getCtx(mContext));
        return bc == null ? null : bc.getPageActionCollector();
    }

    /**
     * The page id is the activity's class name; for example, a resumed com.app.MainActivity gives
     * "com.app.MainActivity", and a null activity gives an empty string. Entries passed to
     * Options.setIgnoreActivity must match these ids.
     */
    private String getPageId(Activity ac) {
        if (ac != null) {
            return ac.getClass().getName();
        }
        return "";
    }

    /**
     * Builds the shared objects that launch reporting needs. It runs on the pool after
     * appStartLaunchWithAppKey returns, and until it finishes, the static controllers used by
     * reportOnAppStartLaunch are still null. StatisAPI receives its test server, abroad and
     * business type settings before init, so init sees them.
     */
    private void initData(final Context context, final StatisOption sOption, final OnStatisListener listener) {
        mStatisAPI.setTestServer(getOptions().testServer);
        mStatisAPI.setAbroad(getOptions().isAbroad);
        mStatisAPI.setBusinessType(getOptions().businessType);
        mStatisAPI.init(mContext, mStatisOption);

        mConfigApi = new ConfigAPI(mContext, mStatisOption.getAppkey());

        // HStaticApi is initialized only when Options.isAbroad is set, although reportReg calls it
        // either way.
        if (getOptions().isAbroad) {
            HStaticApi.instante.init(mContext, mStatisOption, getOptions().testServer);
        }

        // DataTrack fetches its config through this callback, which asks ConfigAPI for the device
        // config of the given appkey, config type and uid.
        DataTrack.instance.init(mContext, mStatisOption, new DataTrack.IDataTrackListener() {
            @Override
            public JSONObject getConfig(String appkey, long uid, String configType) {
                return mConfigApi.getDeviceConfig(mContext, appkey, configType, uid, true);
            }
        });

        mSdkAnalyzeController = new SdkAnalyzeController(mStatisAPI, mConfigApi);
        mSdkVerController = new SdkVerController(mConfigApi);
        mAppAnalyzeController = new AppAnalyzeController(mStatisAPI, mConfigApi);
        mInstallController = new InstallController(mStatisAPI);
        mDeviceController = new DeviceController(mStatisAPI, context);
        mOnLineConfigController = new OnLineConfigController(mConfigApi);

    }

    public static HiidoSDK instance() {
        return sApi;
    }

    /**
     * Queued pause handling. It drops pauses that arrive before init, pauses for ignored pages,
     * and pauses with no handled resume since the last pause. Otherwise it closes the page, or
     * discards the page's collected elements for DO_NOT_REPORT_ON_FUTURE_RESUME, then arms the
     * quit timer, clears isResumeCall and records the pause wall time. Exceptions are caught
     * inside the task.
     */
    private void onPauseInner(final String pageId, final PageActionReportOption option) {
        ThreadPool.getPool().executeQueue(new Runnable() {


            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                if(mOptions.ignoreActivity != null && mOptions.ignoreActivity.contains(pageId)) {
                    return;
                }
                try {

                    if (isResumeCall) {
                        if (option == PageActionReportOption.DO_NOT_REPORT_ON_FUTURE_RESUME) {
                            L.info(this, " DO_NOT_REPORT_ON_FUTURE_RESUME,Clear current page element on page %s", pageId);
                            getPageActionReporter().clearCurPageElement();// 清楚本页面收集的元素信息
                        } else {
                            getPageActionReporter().onLeavingUI(pageId, null);
                        }
                        L.verbose(this, "startQuitTimer in onPause");
                        // Arms quitApp(true) to run after the background duration (30000 ms by
                        // default). A resume within that time cancels it, and the launch
                        // continues.
                        mQuittimer.startQuitTimer();
                        isResumeCall = false;
                        // The pause time is stored in the behavior controller as wall-clock
                        // milliseconds from Util.
                        getBehaviorCollector(getCtx(mContext)).saveLastOnPauseTime(Util.wallTimeMillis());
                    } else {
                        L.error(this, "call onPause() must call onResume() first");
                    }
                } catch (Throwable ex) {
                    L.error(this, "onPause exception =%s", ex);
                }
            }

        });

    }

    /**
     * Ends a launch. It stops both heartbeat counters and clears their callbacks so the next
     * launch can restart them, stops traffic monitoring, reports the app exit without creating a
     * behavior controller, and shuts down StatisAPI and GeneralProxy. A normal quit also starts
     * the GeneralProxy timer with 30 * 60 * 1000 = 1800000 ms, which the next launch stops in
     * reportOnAppStartLaunch, and triggers DataTrack after a one-second sleep on the pool.
     */
    private void onQuitApp(boolean isNormalQuit) {
        if (mContext == null) {
            L.error(this, "No context, cannot do quit things properly, data lost.");
            return;
        }

        Counter heartbeartReport, heartbeartReport2;
        heartbeartReport = mHeartbeatInvoker;
        heartbeartReport2 = mHeartbeatInvokerShort;
        if (heartbeartReport != null) {
            heartbeartReport.stop();
        }
        if (heartbeartReport2 != null) {
            heartbeartReport2.stop();
        }
        mHeartbeatReportExecutor = null;
        mHeartbeatReportExecutorShort = null;

        TrafficMonitor.instance.end();
        // peek rather than get, so quitting never builds a behavior controller that no event has
        // needed.
        BasicBehaviorController.AppActionReporter reporter = peekAppaActionReporter();
        if (reporter != null) {
            reporter.onExitApp(false, isNormalQuit);
        } else {
            L.error(this, "No behavior reporter to report app action, sdk not initialized.");
        }

        mStatisAPI.exit();
        GeneralProxy.exit(getContext(), isNormalQuit);
        if (isNormalQuit) {
            if (getContext() != null) {
                GeneralProxy.startTimer(getContext(), 30 * 60 * 1000);
            }
            ThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DataTrack.instance.triggerTrack(true);
                }
            });
        }
    }


    /**
     * Marks the app as foreground on the calling thread, then, in a queued task, cancels any
     * pending quit, sets isResumeCall and starts a launch if none is active. When
     * Options.waitGrant is set and appRun has not been called, a missing READ_PHONE_STATE
     * permission only triggers a do report while the state is idle, leaving the launch to appRun;
     * in all other cases appInitRun runs at once. Finally the page reporter records the resume,
     * and PREF_CPAGE stores the page id.
     */
    private void onResumeInner(final long curUid, final String pageId) {
        isFrontground = true;
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                if(mOptions.ignoreActivity != null && mOptions.ignoreActivity.contains(pageId)) {
                    return;
                }
                try {
                    L.verbose(this, "clearQuitTimer in onResume");
                    // Cancelling the pending quit here is what lets a short trip to the background
                    // stay inside one launch.
                    mQuittimer.clearQuitTimer();
                    isResumeCall = true;
                    if (mOptions.waitGrant && !appRunIsCalled) {
                        if (!ArdUtil.checkPermissions(mContext, "android.permission.READ_PHONE_STATE")) {

                            // Without the permission, no launch starts here; mState stays INVALID
                            // or QUITED, so each such resume sends another do report.
                            if (mState == STATE_QUITED || mState == STATE_INVALID) {
                                reportDo(mContext, getOnStatisListener() != null
                                    ? getOnStatisListener().getCurrentUid()
                                    : 0);// 前台-后台-前台 记录do
                            }

                        } else {
                            appInitRun();
                        }
                    } else {
                        appInitRun();
                    }

                    BasicBehaviorController.PageActionReporter reporter = getPageActionReporter();
                    if (reporter != null) {
                        reporter.onResumeUI(curUid, pageId);
                    }

                    try {
                        // The current page id is kept in preferences. A failure here has its own
                        // catch, so the resume report above still stands.
                        DefaultPreference.getPreference().setPrefString(mContext, "PREF_CPAGE", pageId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }


                } catch (Throwable ex) {
                    L.error(this, "onResume exception =%s", ex);
                }
            }
        });
    }

    /**
     * Reads the behavior controller without creating it. The synchronized re-read uses the same
     * lock that getBehaviorCollector holds while creating the controller.
     */
    private BasicBehaviorController.AppActionReporter peekAppaActionReporter() {
        BasicBehaviorController bc = mBasicBehaviorController;
        if (bc != null) {
            return bc.getAppActionCollector();
        }
        synchronized (this) {
            bc = mBasicBehaviorController;
            return bc == null ? null : bc.getAppActionCollector();
        }
    }

    /**
     * Ends the active launch and does nothing unless mState is STARTED. A normal quit comes from
     * the quit timer, after a pause has already closed the page. An abnormal quit comes from the
     * crash listener, so the current page is closed here and isResumeCall cleared first. The final
     * page transition is reported with the current uid before onQuitApp, and the state then
     * becomes QUITED, so the next foreground resume starts a new launch.
     */
    private void quitApp(boolean isNormalQuit) {
        try {
            if (mState == STATE_STARTED) {
                BasicBehaviorController.PageActionReporter pageReporter = getPageActionReporter();
                if (pageReporter != null) {
                    if (!isNormalQuit) {
                        pageReporter.onLeavingUI(null, null);
                        isResumeCall = false;
                    }
                    pageReporter.onFinishGotoUI(mOnStatisListener == null ? 0 : mOnStatisListener.getCurrentUid(), null, true);
                }
                onQuitApp(isNormalQuit);
                mState = STATE_QUITED;
                L.infoOn(this, "app quit. it is one appa finish. isNormal quit is [%b]。", isNormalQuit);
            }
        } catch (Throwable ex) {
            L.error(this, "quitApp exception =%s", ex);
        }
    }

    /**
     * Sends the do report for uid. It runs at launch, on each long heartbeat tick, and after
     * reportAppsflyer while a launch is active. Exceptions are caught.
     */
    private void reportDo(Context context, long uid) {
        try {
            mStatisAPI.reportDo(uid);
            L.info(this, "report heart beat for %d", uid);
        } catch (Throwable ex) {
            L.error(this, "report heart beat for %d.exception=%s", uid, ex);
        }
    }

    /**
     * Sends the short heartbeat with the fields set through setHeartbeatField, and sends nothing
     * while none are set.
     */
    private void reportDoShort(Context context, long uid) {
        try {
            if (mDoShortProp.size() != 0) {
                mStatisAPI.reportDoShort(uid, mDoShortProp);
            } else {
                L.brief("report heart beat short for %d do nothing , mDoShortProp size  = 0", uid);
                return;
            }

            L.info(this, "report heart beat short for %d", uid);
        } catch (Throwable ex) {
            L.error(this, "report heart beat short for %d.exception=%s", uid, ex);
        }
    }

    /**
     * Runs the launch reports in this order: traffic and screen monitors reset, SDK version check,
     * a new session generated before the app start is recorded, install report, do and run, device
     * info, then app analysis and BmHisController reports unless Options.isGp, then SDK analysis
     * and the heartbeat counters. After that it starts GeneralProxy, stops the timer a normal quit
     * started, triggers DataTrack and uploads the action log with its config. A single try wraps
     * every step, so one failure skips all the steps after it.
     */
    private void reportOnAppStartLaunch(Context context, OnStatisListener listener) {
        try {

            TrafficMonitor.instance.init(mContext);
            TrafficMonitor.instance.start();
            ScreenMonitor.instance.reset();

            mSdkVerController.startSdkVerCheck(context);

            // The session is generated before onStartApp and the do and run reports, so they fall
            // under the new session.
            mStatisAPI.generateSession();
            BasicBehaviorController.AppActionReporter appActionReporter = getAppActionReporter();
            appActionReporter.onStartApp();
            sendInstallationReportIfNotYet(context);

            reportDo(context, listener.getCurrentUid());
            reportRun(context, listener.getCurrentUid());

            // 向服务器上报设备基本信息
            mDeviceController.reportDeviceOnLaunch(context, listener.getCurrentUid());

            if (!getOptions().isGp) {
                mAppAnalyzeController.reportAppAnalyze(context, listener.getCurrentUid());
                new BmHisController(mStatisAPI).report(getContext(), listener.getCurrentUid());
            }
            mSdkAnalyzeController.reportSdkAnalyze(context, listener.getCurrentUid());
            startHeartbeatReport();
            // The short heartbeat sends once immediately, then keeps ticking only when
            // Options.isOpenDoShort is set.
            if (getOptions().isOpenDoShort) {
                reportDoShort(context, listener.getCurrentUid());
                startHeartbeatReportShort();
            }

            GeneralProxy.start(context);
            GeneralProxy.stopTimer(context);
            DataTrack.instance.triggerTrack(true);

            ActLog.uploadLog(mContext, new ActLog.ILogConfigListener() {
                @Override
                public JSONObject getLogConfig() {
                    return mConfigApi.getAppListConfig(mContext, true);
                }
            });
        } catch (Throwable ex) {
            L.error(this, "reportOnAppStartLaunch exception =%s", ex);
        }
    }

    /**
     * Limited to one call per launch: it reports only while mState is INVALID or QUITED. That
     * holds during reportOnAppStartLaunch because appInitRun sets STARTED afterwards.
     */
    private void reportRun(Context context, long uid) {
        try {
            // report run is only called once per appa.
            if (mState != STATE_INVALID && mState != STATE_QUITED) {
                L.warn(this, "reportRun has been called, one launch only one call!");
                return;
            }
            mStatisAPI.reportRun(uid);
            L.info(this, "reportRun call");
        } catch (Throwable ex) {
            L.error(this, "reportRun exception=%s", ex);
        }
    }

    private void reportUrlScheme(final Uri uri) {
        if (uri == null) {
            return;
        }
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                try {
                    final String scheme = uri.getScheme();
                    final String host = uri.getHost();
                    final int port = uri.getPort();
                    final String path = uri.getPath();
                    final String querys = uri.getQuery();
                    L.info(this, "URL SCHEME:%s://%s:%d/%s?%s", scheme, host, port, path, querys);
                    mStatisAPI.reportUrlScheme(scheme, host, port, path, querys);
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Restarts the short heartbeat, passing 1000 to start, but only if it is already running. When
     * it is stopped (before a launch, after a quit, or with isOpenDoShort off), nothing happens,
     * and the new fields are sent by reportDoShort at the next launch.
     */
    private void resetHeartbeatReportShort(final long interval) {
        try {
            if (null != mHeartbeatInvokerShort && mHeartbeatInvokerShort.running()) {
                mHeartbeatInvokerShort.stop();
                mHeartbeatInvokerShort.start(interval);
            }
        } catch (Throwable e) {
            L.error(this, "resetHeartbeatReportShort exception = %s", e);
        }
    }

    private void sendInstallationReportIfNotYet(Context context) {
        Context mc = getCtx(context);
        if (mc != null && mInstallController != null) {
            mInstallController.sendInstallationReportIfNotYet(mc);
        } else {
            L.error(this, "Input context is null,sdk is not init?");
        }
    }


    /**
     * Creates the crash monitor once, on the pool, and only when Options.isOpenCrashMonitor is
     * set. Its crash callback runs quitApp(false) on the pool, ending the launch as an abnormal
     * quit.
     */
    private void startCrashMonitor() {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {

                L.info(this, "isOpenCrashMonitor is %b", getOptions().isOpenCrashMonitor);
                if (getOptions().isOpenCrashMonitor) {
                    if (mCrashController != null) {
                        L.warn(this, "crash monitor has been started.");
                        return;
                    }
                    mCrashController = new CrashController(getContext(), mStatisAPI, mOnStatisListener, new CrashController.OnCrashListener() {
                        @Override
                        public void handler(JSONObject jsonObject) {
                            ThreadPool.getPool().execute(new Runnable() {
                                public void run() {
                                    quitApp(false);
                                }
                            });
                        }
                    });
                    mCrashController.startCrashMonitor();
                }
            }
        });

    }

    /**
     * Installs the long heartbeat callback, which sends a do report with the listener's current
     * uid on each count, and starts the counter with its own interval. A non-null callback means
     * the heartbeat has already started, so a second call is ignored.
     */
    private void startHeartbeatReport() {
        if (mHeartbeatReportExecutor != null) {
            L.warn(this, "heart beat as for mbsdkdo has been started.");
            return;
        }
        this.mHeartbeatReportExecutor = new Counter.Callback() {

            @Override
            public void onCount(int count) {
                long uid = mOnStatisListener.getCurrentUid();
                reportDo(mContext, uid);
            }
        };
        mHeartbeatInvoker.setCallback(mHeartbeatReportExecutor);
        mHeartbeatInvoker.start(mHeartbeatInvoker.getInterval());
        L.info(this, "start heart beat invoker for mbsdkdo.");

    }

    /**
     * Each short tick sends the short do report, may flush caches (see flushCache), and triggers
     * DataTrack with false, whereas the launch and quit paths pass true. It follows the same
     * already-started rule as startHeartbeatReport.
     */
    private void startHeartbeatReportShort() {
        if (mHeartbeatReportExecutorShort != null) {
            L.warn(this, "heart beat as for mbsdkdo short has been started.");
            return;
        }

        this.mHeartbeatReportExecutorShort = new Counter.Callback() {

            @Override
            public void onCount(int count) {
                long uid = mOnStatisListener.getCurrentUid();
                reportDoShort(mContext, uid);
                flushCache(mContext);

                DataTrack.instance.triggerTrack(false);
            }
        };

        mHeartbeatInvokerShort.setCallback(mHeartbeatReportExecutorShort);
        mHeartbeatInvokerShort.start(mHeartbeatInvokerShort.getInterval());

        L.info(this, "start heart beat invoker for mbsdkdo short.");

    }

    /**
     * Queued, so the listener is added on a pool thread after this call returns.
     */
    public void addActAdditionListener(final ActListener listener ){
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.addActAdditionListener(listener);
            }
        });
    }

    /**
     * Public way to add a named worker with the default expire and an interval in seconds; for
     * example, 120 gives a 120000 ms flush period and a count of 4. The two reserved names return
     * null here, because getMetricsWorkerByName builds them. Adding a name already in the map
     * replaces that map entry.
     */
    public MetricsWorker addMetricsWorker(String metricsName, long interval) {
        if (!metricsName.equals(DEFAULT_METRICS_NAME) && !metricsName.equals(SDK_METRICS_NAME)) {
            return addMetricsWorker(metricsName, mOptions.defaultMetricsExpire, interval);
        }
        return null;
    }

    /**
     * Marks appRun as called before queueing appInitRun, so later resumes skip the permission
     * wait. The queued appInitRun still needs isFrontground, so it starts nothing if no resume has
     * happened yet.
     */
    public void appRun() {
        appRunIsCalled = true;
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                appInitRun();
            }
        });
    }

    /**
     * Convenience overload that wraps appkey, appid and from in a fresh StatisOption. The version
     * stays empty, so the launch fills it from the package version name.
     */
    public void appStartLaunchWithAppKey(Context context, String appkey, String appid, String from, OnStatisListener listener) {
        StatisOption sOption = new StatisOption();
        sOption.setAppId(appid);
        sOption.setAppkey(appkey);
        sOption.setFrom(from);
        appStartLaunchWithAppKey(context,sOption,listener);
    }

    /**
     * Builds a separate StatisAPI with the current Options' abroad, test server and business type
     * settings. Unlike the shared instance, it is not initialized here.
     */
    public StatisAPI createNewStatisApi() {
        StatisAPI statis = new StatisAPI();
        statis.setAbroad(getOptions().isAbroad);
        statis.setTestServer(getOptions().testServer);
        statis.setBusinessType(getOptions().businessType);
        return statis;
    }

    public String getAppId() {
        return mStatisOption.getAppId();
    }

    public String getAppKey() {
        return mStatisOption.getAppkey();
    }

    public Context getContext() {
        return mContext;
    }


    public String getDeviceId(Context context) {
        return CommonFiller.getIMEI(context);
    }

    public String getFrom() {
        return mStatisOption.getFrom();
    }


    @Deprecated
    public String getHdid(Context context) {
        return DeviceProxy.getHdid(context);
    }


    public String getMac(Context context) {
        return CommonFiller.getMacAddr(context);
    }

    public OnStatisListener getOnStatisListener() {
        return mOnStatisListener;
    }


    /**
     * Falls back to the stored context when given null, and returns null before init or when the
     * online config controller is missing.
     */
    public String getOnlineConfigParams(Context context, String configKey) {
        if (context == null) {
            context = mContext;
        }

        if (context == null) {
            L.warn(this, "getOnlineConfigParams error,Input context is null");
            return null;
        }
        if (!mIsInit || mOnLineConfigController == null) {
            L.warn(this, "getOnlineConfigParams error,not init sdk?");
            return null;
        }

        return mOnLineConfigController.getOnlineConfigParams(context, configKey);
    }


    public Options getOptions() {
        return mOptions;
    }

    /**
     * A null argument installs default Options. Options are read at many points (launch, quit
     * timer, queued tasks), so settings made before appStartLaunchWithAppKey are the ones the
     * launch path sees.
     */
    public void setOptions(Options options) {
        if (options == null) {
            mOptions = new Options();
        } else {
            mOptions = options;
        }
    }

    public StatisOption getStatisOption() {
        return mStatisOption;
    }

    /**
     * Ignored once registerActivityLifecycleMonitor has succeeded, since the activity callbacks
     * already report pauses.
     */
    public void onPause(String pageIdentify, PageActionReportOption option) {
        if (mActivityLifecycleController.isRegister()) {
            return;
        }
        onPauseInner(pageIdentify, option);
    }

    public void onResume(long uid, String pageIdentify) {
        if (mActivityLifecycleController.isRegister()) {
            return;
        }
        onResumeInner(uid, pageIdentify);
    }

    public void onScreenMonitor( MotionEvent ev) {
        ScreenMonitor.instance.onTouchEvent(ev);
    }

    /**
     * Screen-level pause with no init check and no isResumeCall handling: it only tells the page
     * reporter that the screen was left, and does not arm the quit timer.
     */
    public void onScreenPause(final String screenIdentify) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    getPageActionReporter().onLeavingUI(screenIdentify, null);
                } catch (Throwable ex) {
                    L.error(this, "onScreenPause exception =%s", ex);
                }
            }
        });
    }

    /**
     * Screen-level resume: it reports the screen with the current uid but neither cancels the quit
     * timer nor starts a launch. The PREF_CPAGE write is queued as a separate task.
     */
    public void onScreenResume(final String screenIdentify) {

        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                try {
                    BasicBehaviorController.PageActionReporter reporter = getPageActionReporter();
                    final long uid = (mOnStatisListener != null) ? mOnStatisListener.getCurrentUid() : 0;
                    if(reporter!=null) {
                        reporter.onResumeUI(uid, screenIdentify);
                    }
                    ThreadPool.getPool().executeQueue(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DefaultPreference.getPreference().setPrefString(mContext, "PREF_CPAGE", screenIdentify);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Throwable ex) {
                    L.error(this, "onScreenResume exception =%s", ex);
                }
            }
        });
    }

    /**
     * Registers activity callbacks that map each activity to its class name and forward to
     * onPauseInner and onResumeInner. Pauses use REPORT_ON_FUTURE_RESUME, and resumes use the
     * listener's current uid, or 0 if there is no listener. It returns whether registration took
     * effect; when it did, the public onPause and onResume overloads become no-ops.
     */
    public boolean registerActivityLifecycleMonitor(Context context) {
        mActivityLifecycleController.registerActivityLifecycleCallbacks(context, new ActivityLifecycleController.ActivityLifecycleCallback() {

            @Override
            public void onActivityPaused(Activity activity) {
                onPauseInner(getPageId(activity), PageActionReportOption.REPORT_ON_FUTURE_RESUME);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                IOnStatisListener l = getOnStatisListener();
                long currentUid = l != null ? l.getCurrentUid() : 0;
                onResumeInner(currentUid, getPageId(activity));
            }
        });
        L.infoOn(this, "registerActivityLifecycleMonitor = %b", mActivityLifecycleController.isRegister());
        return mActivityLifecycleController.isRegister();
    }

    public void removeActAdditionListerner(final ActListener listener) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.removeActAdditionListener(listener);
            }
        });
    }

    /**
     * Reports afCuid, then repeats the do report with the current uid if a launch is active.
     */
    public void reportAppsflyer(final String afCuid) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportAppsflyer(afCuid);
                if (mState == STATE_STARTED) {
                    reportDo(mContext, mOnStatisListener == null ? 0 : mOnStatisListener.getCurrentUid());
                }
            }
        });
    }

    /**
     * Routes to the DEFAULT_METRICS worker, which the first use creates.
     */
    public void reportCount(int scode, String path, String metricsName, long data) {
        reportCount(DEFAULT_METRICS_NAME, scode, path, metricsName, data);
    }

    public void reportCount(int scode, String path, String metricsName, long data, int times) {
        reportCount(DEFAULT_METRICS_NAME, scode, path, metricsName, data, times);
    }

    /**
     * Queues a task that calls the four-argument overload, which queues again and calls the
     * five-argument one, which queues a third time. The event is therefore sent three pool hops
     * after this call, with a null label and property.
     */
    public void reportCountEvent(final long uid, final String eid, final double value) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                reportCountEvent(uid, eid, value, null);
            }
        });
    }

    public void reportCrash(final long uid, final String descript) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportCrash(uid, descript);

            }
        });
    }

    /**
     * Dropped when no context has been stored yet.
     */
    public void reportCustomContent(final long uid, final String de, final String dt) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    L.error(this, "Input context is null,sdk is not init?");
                    return;
                }
                mStatisAPI.reportCustomContent(uid, de, dt);

            }
        });
    }

    public void reportErrorEvent(final long uid, final String eid, final String error, final String from) {
        ThreadPool.getPool().executeQueue(new Runnable() {

            @Override
            public void run() {
                mStatisAPI.reportError(uid, eid, error, from);

            }
        });
    }

    public void reportFailure(final long uid, final String act, final String typ, final String reason, final String reasonid, final String content) {
        ThreadPool.getPool().executeQueue(new Runnable() {

            @Override
            public void run() {
                if (mContext == null) {
                    L.error(this, "Input context is null,sdk is not init?");
                    return;
                }
                mStatisAPI.reportFailure(uid, act, typ, reason, reasonid, content);

            }
        });
    }

    /**
     * Always returns true at once. The feedback is sent later on the pool with an id made from the
     * MD5 of a random UUID, or a null id if hashing throws.
     */
    public boolean reportFeedBack(final String feedbackId, final String contact, final String content) {
        ThreadPool.getPool().executeQueue(new Runnable() {

            @Override
            public void run() {
                String id = null;
                try {
                    id = Coder.encryptMD5(UUID.randomUUID().toString());
                } catch (Throwable e) {
                }
                mStatisAPI.reportFeedback(mOnStatisListener.getCurrentUid(), id, feedbackId, contact, content, null);
            }
        });
        return true;
    }

    public void reportIM(final String platform, final String receipt, final String content, final Date inputtime, final Date sendingtime, final String priority,
                         final int sendtype, final String from) {
        ThreadPool.getPool().executeQueue(new Runnable() {

            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                mStatisAPI.reportIM(platform, receipt, content, inputtime, sendingtime, priority, sendtype, from);

            }
        });
    }

    /**
     * Reads the listener's uid when the task runs, not when the call is made.
     */
    public void reportLocation(final double longitude, final double latitude, final double altitude) {
        ThreadPool.getPool().executeQueue(new Runnable() {


            @Override
            public void run() {
                mStatisAPI.reportLocation(mOnStatisListener.getCurrentUid(), longitude, latitude, altitude, null);
            }

        });
    }

    /**
     * Sends the login report and, while a launch is active, a do report for the same uid.
     */
    public void reportLogin(final long uid) {
        ThreadPool.getPool().executeQueue(new Runnable() {


            @Override
            public void run() {
                mStatisAPI.reportLogin(uid);
                if (mState == STATE_STARTED) {
                    mStatisAPI.reportDo(uid);
                }
            }
        });
    }

    public void reportPushToken(final String token) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportPushToken(mOnStatisListener.getCurrentUid(), token);
            }
        });
    }

    /**
     * Sent through both StatisAPI and HStaticApi.
     */
    public void reportReg(final String act, final String partner, final String id, final Map<String, String> facemd) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportReg(act, partner, id, facemd);
                HStaticApi.instante.reportReg(act, partner, id, facemd);

            }
        });
    }

    /**
     * Routes to the DEFAULT_METRICS worker; a missing worker drops the data.
     */
    public void reportReturnCode(int scode, String path, long uri, String errorCode) {
        reportReturnCode(DEFAULT_METRICS_NAME, scode, path, uri, errorCode);
    }

    public void reportShare(final String platform, final int media, final String link, final ShareType share, final String reason, final String content,
                            final String from) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                mStatisAPI.reportShare(platform, media, link, share, reason, content, from);

            }
        });
    }

    public void reportSrcData(int scode, String path, String dataName, long data, Map<String, String> extro) {
        reportSrcData(DEFAULT_METRICS_NAME, scode, path, dataName, data, extro);
    }

    public void reportStatisticContent(final String pageIdentify, final StatisContent content) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportStatisticContent(pageIdentify, content, true, true);
            }
        });
    }

    public void reportStatisticContentTemporary(final String pageIdentify, final StatisContent content) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportStatisticContentTemporary(pageIdentify, content, true, true);
            }
        });
    }

    /**
     * A null context falls back to the stored one when the task runs.
     */
    public void reportStatisticContentWithNoComm(final Context context, final String pageIdentify,
                                                 final StatisContent content) {

        ThreadPool.getPool().executeQueue(new Runnable() {

            @Override
            public void run() {

                mStatisAPI.reportStatisticContentWithNoComm(getCtx(context), pageIdentify, content);
            }

        });
    }

    public void reportSuccess(final long uid, final String aid, final String typ, final long duration, final String refer) {
        ThreadPool.getPool().executeQueue(new Runnable() {


            @Override
            public void run() {
                if (mContext == null) {
                    L.error(this, "Input context is null,sdk is not init?");
                    return;
                }
                mStatisAPI.reportSuccess(uid, aid, typ, duration, refer);

            }
        });
    }

    public void reportTimesEvent(final long uid, final String eid) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                reportTimesEvent(uid, eid, null);
            }
        });
    }

    public void setAdditionParamsDelegate(final HiidoSdkAdditionDelegate hiidoSdkAdditionDelegate) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.setAdditionParamsDelegate(hiidoSdkAdditionDelegate);
            }
        });
    }

    /**
     * Calls getPageActionReporter twice, which may create the behavior controller. It does nothing
     * when no context is available.
     */
    public void setCurPageParam(String params) {
        if (getPageActionReporter() != null) {
            getPageActionReporter().setCurPageParam(params);
        }
    }

    /**
     * Updates one short-heartbeat field, removing it when value is null. Only a real change of
     * sid, subsid or auid restarts the short heartbeat: sid "1" to "2" restarts it, "1" to "1"
     * does not, "1" to null does, and null to null does not. Any other name only updates the map
     * for the next tick.
     */
    public void setHeartbeatField(String name, String value) {
        String old_sid = mDoShortProp.get("sid");
        String old_subsid = mDoShortProp.get("subsid");
        String old_auid = mDoShortProp.get("auid");

        if (null == value) {
            mDoShortProp.remove(name);
        } else {
            mDoShortProp.put(name, value);
        }

        boolean isChanged = false;

        // The two-sided test covers null on either side without calling equals on null.
        if ("sid".equals(name) && ((null != value && !value.equals(old_sid)) || (null != old_sid && !old_sid.equals(value))))
            isChanged = true;

        if ("subsid".equals(name) && ((null != value && !value.equals(old_subsid)) || (null != old_subsid && !old_subsid.equals(value))))
            isChanged = true;

        if ("auid".equals(name) && ((null != value && !value.equals(old_auid)) || (null != old_auid && !old_auid.equals(value))))
            isChanged = true;

        if (true == isChanged)
            resetHeartbeatReportShort(1000);

    }

    public HiidoSDK setLogWriter(StatisLogWriter logWriter) {
        L.setLogSetting(logWriter);
        return this;
    }

    /**
     * Dropped before init; afterwards the listener goes to the online config controller on the
     * pool.
     */
    public void setOnLineConfigListener(final OnLineConfigListener onLineConfigListener) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                if (!checkSDKInit()) {
                    return;
                }
                mOnLineConfigController.setOnLineConfigListener(onLineConfigListener);
            }
        });
    }

    /**
     * The app key is read with getAppKey when the task runs.
     */
    public void updateOnlineConfigs(final Context context) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                Context ctx = (context == null) ? mContext : context;
                if (ctx != null && mOnLineConfigController != null) {
                    mOnLineConfigController.updateOnlineConfigs(ctx, getAppKey());
                } else {
                    L.warn(this, "updateOnlineConfigs error,Input context is null");
                }
            }
        });
    }

    /**
     * Uses execute rather than executeQueue, and passes the id to receiver on that pool thread; a
     * null receiver only skips the callback.
     */
    public void getHdid(final Context context,final HdidReceiver receiver) {
        ThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                String hdid = DeviceProxy.getHdid(context);
                if(receiver != null) {
                    receiver.onHdidReceived(hdid);
                }
            }
        });
    }

    /**
     * REPORT_ON_FUTURE_RESUME closes the page through onLeavingUI on pause;
     * DO_NOT_REPORT_ON_FUTURE_RESUME instead discards the elements collected for it.
     */
    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME, DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    /**
     * Mutable settings read by HiidoSDK at launch and during the session; the setters return this
     * so calls chain. Several setters (action log, cache days, retry times, floating dialog, task
     * executor) write global state elsewhere rather than fields, so their effect is shared by
     * every Options instance.
     */
    public static class Options {
        public static final int BEHAVIOR_SEND_THRESHOLD_DEFAULT = 10;
        public static final int BEHAVIOR_SEND_THRESHOLD_MAX = 100;
        public static final int DEFAULT_BASIC_BEHAVIOR_SEND_INTERVAL = 600000; // ms
        public static final int MIN_BASIC_BEHAVIOR_SEND_INTERVAL = 60000; // ms
        public static final int MAX_BASIC_BEHAVIOR_SEND_INTERVAL = 30 * 60000; // ms
        /**
         * Default delay before a backgrounded app counts as quit, read by QuitTimer at each pause.
         */
        public static final int DEFAULT_BACKGROUND_DURATION_MILLIS_AS_QUIT = 30000; // ms
        public int behaviorSendThreshold = BEHAVIOR_SEND_THRESHOLD_DEFAULT;
        public int behaviorSendIntervalMillis = DEFAULT_BASIC_BEHAVIOR_SEND_INTERVAL;
        public long backgroundDurationMillisAsQuit = DEFAULT_BACKGROUND_DURATION_MILLIS_AS_QUIT;
        public boolean isOpenCrashMonitor = true;
        public boolean isLogOn = false;
        public boolean isOpenDo5 = true;
        /**
         * Private, but HiidoSDK reads it directly, which Java allows for a nested class. It
         * decides whether the short heartbeat runs at launch.
         */
        private boolean isOpenDoShort = true;
        public boolean isAbroad = false;
        public int businessType = 100;
        public boolean isGp = false;
        /**
         * 新的上传Mac的格式
         */
        public boolean isNewMac = true;

        /**
         * testServer
         */
        public String testServer;

        /**
         * Expire value passed to every metrics worker, both the reserved ones and those added
         * through the public addMetricsWorker.
         */
        private int defaultMetricsExpire = 1800;

        /**
         * Seconds between flushes of the DEFAULT_METRICS worker: 60 gives a 60000 ms timer period
         * and a count of 2.
         */
        public int defaultMetricsInterval = 60;

        /**
         * When false, SDK_METRICS lookups return null and that worker is never created.
         */
        private boolean openSDKMetrics = true;

        /**
         * Page ids that onPauseInner and onResumeInner skip, compared against activity class names
         * or caller-given ids. When it is null, no page is skipped.
         */
        private Set<String> ignoreActivity;

        /**
         * 自动埋点
         */
        public boolean openAutoTrack = false;

        /**
         * With waitGrant set, a resume before appRun starts no launch while READ_PHONE_STATE is
         * missing.
         */
        private boolean waitGrant = false;

        private ReportFailedCallback reportFailedCallback = null;

        public long getBackgroundDurationMillisAsQuit() {
            return backgroundDurationMillisAsQuit;
        }

        public int getBehaviorSendThreshold() {
            return behaviorSendThreshold;
        }

        public int getBusinessType() {
            return businessType;
        }

        public int getDefaultMetricsExpire() {
            return defaultMetricsExpire;
        }

        public int getDefaultMetricsInterval() {
            return defaultMetricsInterval;
        }

        public Set<String> getIgnoreActivity() {
            return ignoreActivity;
        }

        public ReportFailedCallback getReportFailedCallback() {
            return reportFailedCallback;
        }

        public boolean isAbroad() {
            return isAbroad;
        }

        public boolean isGp() {
            return isGp;
        }

        public boolean isLogOn() {
            return isLogOn;
        }

        public boolean isOpenAutoTrack() {
            return openAutoTrack;
        }

        public boolean isOpenCrashMonitor() {
            return isOpenCrashMonitor;
        }

        public boolean isOpenDoShort() {
            return isOpenDoShort;
        }

        public boolean isOpenSDKMetrics() {
            return openSDKMetrics;
        }

        /**
         * Reads FloatingService rather than a field, so it reflects the last setShowFloatingDialog
         * call made on any Options.
         */
        public boolean isShowFloatingDialog() {
            return FloatingService.INSTANCT.isDebug();
        }

        public boolean isWaitGrant() {
            return waitGrant;
        }

        public Options setAbroad(boolean abroad) {
            isAbroad = abroad;
            return this;
        }

        public Options setActLogEnable(boolean enable) {
            ActLog.setLogEnable(enable);
            return this;
        }

        public Options setBackgroundDurationMillisAsQuit(long backgroundDurationMillisAsQuit) {
            this.backgroundDurationMillisAsQuit = backgroundDurationMillisAsQuit;
            return this;
        }

        public Options setBehaviorSendThreshold(int behaviorSendThreshold) {
            this.behaviorSendThreshold = behaviorSendThreshold;
            return this;
        }

        public Options setBusinessType(int bizType) {
            businessType = bizType;
            return this;
        }

        public Options setDefaultMetricsExpire(int expire) {
            this.defaultMetricsExpire = expire;
            return this;
        }

        public Options setDefaultMetricsInterval(int interval) {
            this.defaultMetricsInterval = interval;
            return this;
        }

        public Options setGp(boolean gp) {
            isGp = gp;
            return this;
        }

        /**
         * Replaces the whole set with the given ids; a null array leaves it unchanged, and a call
         * with no ids clears it. For example, setIgnoreActivity("a.B", "a.C") followed by
         * setIgnoreActivity("a.D") leaves only "a.D". Duplicate ids collapse in the set.
         */
        public Options setIgnoreActivity(String ...activity) {
            if (activity == null) return this;
            if (ignoreActivity == null) {
                ignoreActivity = new HashSet<>(activity.length);
            } else {
                ignoreActivity.clear();
            }
            ignoreActivity.addAll(Arrays.asList(activity));
            return this;
        }

        public Options setLogOn(boolean logOn) {
            isLogOn = logOn;
            return this;
        }

        /**
         * Floors the value at 5 and writes the global AbstractConfig field: 3 becomes 5, and 7
         * stays 7.
         */
        public Options setMaxDataCacheDay(int maxDataCacheDay) {
            AbstractConfig.MAX_DATA_CACHE_DAY = maxDataCacheDay <= 5 ? 5 : maxDataCacheDay;
            return this;
        }

        /**
         * Floors the value at 10000 in the global field: 500 becomes 10000, and 20000 stays 20000.
         */
        public Options setMaxDataRetryTimes(int maxDataRetryTimes) {
            AbstractConfig.MAX_DATA_RETRY_TIME = maxDataRetryTimes <= 10000 ? 10000 : maxDataRetryTimes;
            return this;
        }

        public Options setOpenAutoTrack(boolean openAutoTrack) {
            this.openAutoTrack = openAutoTrack;
            return this;
        }

        public Options setOpenCrashMonitor(boolean open) {
            isOpenCrashMonitor = open;
            return this;
        }

        public Options setOpenDoShort(boolean open) {
            isOpenDoShort = open;
            return this;
        }

        public Options setOpenSDKMetrics(boolean open) {
            openSDKMetrics = open;
            return this;
        }

        public Options setReportFailedCallback(ReportFailedCallback reportFailedCallback) {
            this.reportFailedCallback = reportFailedCallback;
            return this;
        }

        public Options setShowFloatingDialog(boolean isShow) {
            FloatingService.INSTANCT.setDebug(isShow);
            return this;
        }

        /**
         * Passes the executor to ExecutorProvider rather than storing it.
         */
        public Options setTaskExecutor(IYYTaskExecutor executor) {
            ExecutorProvider.setIyyTaskExecutor(executor);
            return this;
        }

        public Options setWaitGrant(boolean waitGrant) {
            this.waitGrant = waitGrant;
            return this;
        }

    }

    /**
     * The same Runnable instance is posted and removed, so clearQuitTimer cancels exactly what
     * startQuitTimer posted. It runs on the main thread through mHandler.
     */
    private class QuitTimer {

        private final Runnable mQuitTimer = new Runnable() {
            @Override
            public void run() {
                quitApp(true);
            }
        };

        public void clearQuitTimer() {
            mHandler.removeCallbacks(mQuitTimer);
        }

        public void startQuitTimer() {
            // The duration is read when the timer is armed, so a setOptions change applies from
            // the next pause.
            mHandler.postDelayed(mQuitTimer, getOptions().getBackgroundDurationMillisAsQuit());
        }

    }

    /**
     * Named-worker variant: metricsName picks the worker and metricsName1 names the metric inside
     * it. The lookup runs on the pool, and when no worker exists the data is dropped.
     */
    public void reportCount(String metricsName, int scode, String path, String metricsName1, long data) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                MetricsWorker worker = getMetricsWorkerByName(metricsName);
                if(worker != null) {
                    worker.reportCount(scode,path,metricsName1,data);
                } else {
                    L.warnOn(this, "NOT Init %s MetricsWork",metricsName);
                }
            }
        });
    }

    /**
     * property.copy() is taken on the calling thread, before the task is queued.
     */
    public void reportCountEvent(final long uid, final String eid, final double value, final String label, final Property property) {
        final Property pro = property == null ? null : property.copy();
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportCountEvent(uid, eid, value, label, pro);
            }
        });
    }

    public void reportCount(String metricsName, int scode, String path, String metricsName1, long data, int times) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                MetricsWorker worker = getMetricsWorkerByName(metricsName);
                if(worker != null) {
                    worker.reportCount(scode,path,metricsName1,data,times);
                } else {
                    L.warnOn(this, "NOT Init %s MetricsWork",metricsName);
                }
            }

        });
    }

    /**
     * Main entry point, effective once: later calls return because mIsInit is set. Synchronously
     * it initializes app info and log config, stores the Application context, builds the page
     * state controller, registers Application activity callbacks, and picks the listener and
     * options. It fills an empty app key, channel and version from the manifest meta-data
     * HIIDO_APPKEY and HIIDO_CHANNEL and from the package version name. Because sOption becomes
     * mStatisOption, those filled values land in the caller's object. initData and the crash
     * monitor then run on the pool.
     */
    public void appStartLaunchWithAppKey(final Context context, final StatisOption sOption, final OnStatisListener listener) {
        if (mIsInit) {
            L.warn(this, "sdk only be init once");
            return;
        }

        AppInfo.INSTANCE.init(context);
        L.initLogConfig(context);

        // Reads sOption before mStatisOption is replaced, so a null sOption makes the default
        // option's app key the filter.
        FloatingService.INSTANCT.setFilterAppkey(sOption == null ? mStatisOption.getAppkey() : sOption.getAppkey());
        mIsInit = true;
        Application application = (Application) context.getApplicationContext();
        mContext = context == null ? mContext : application;
        pageStateController = new PageStateController(mStatisAPI, context, listener);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // The class name is read on the main thread, and only the string is handed to the
                // pool task.
                final String className = activity.getClass().getName();
                ThreadPool.getPool().executeQueue(new Runnable() {
                    @Override
                    public void run() {
                        pageStateController.onStart(className);
                    }
                });
                // On each start, the intent data of the started activity, if present, is reported
                // as a URL scheme.
                if (activity.getIntent() != null) {
                    try {
                        Uri uri = activity.getIntent().getData();
                        reportUrlScheme(uri);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The debug floating window is shown on a resume while FloatingService is in debug
                // mode and not yet initialized.
                if (FloatingService.INSTANCT.isDebug() && !FloatingService.INSTANCT.isInit()) {
                    FloatingService.INSTANCT.showFloatingWindow(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                final String className = activity.getClass().getName();
                ThreadPool.getPool().executeQueue(new Runnable() {
                    @Override
                    public void run() {
                        pageStateController.onStop(className);
                    }
                });
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // A null listener is replaced by nullListener, so later uid reads return 0 instead of
        // failing.
        if (listener == null) {
            L.brief("the Input listener is null ,so get the default listener instead");
            mOnStatisListener = nullListener;
        } else {
            mOnStatisListener = listener;
        }

        if (sOption == null) {
            L.brief("the Input sOption is null ,so get the default sOption instead");
        } else {
            mStatisOption = sOption;
        }

        // Values set by the caller win; the manifest and package are consulted only for empty
        // ones.
        if (Util.empty(mStatisOption.getAppkey())) {
            String appKey = ArdUtil.getMetaDataParam(mContext, "HIIDO_APPKEY");
            mStatisOption.setAppkey(appKey);
        }

        if (Util.empty(mStatisOption.getFrom())) {
            String from = ArdUtil.getMetaDataParam(mContext, "HIIDO_CHANNEL");
            mStatisOption.setFrom(from);
        }

        if (Util.empty(mStatisOption.getVer())) {
            String verson = ArdUtil.getVersionName(mContext);
            mStatisOption.setVer(verson);
        }
        final AbstractConfig config = HdStatisConfig.getConfig(mStatisOption.getAppkey());
        // With auto track on, aw0.b receives the app key, version, SDK version and the config's
        // URL host, address and test server.
        if (getOptions().openAutoTrack) {
            aw0.b(context, mStatisOption.getAppkey(), mStatisOption.getVer(),
                config.getSdkVer(), config.getUrlHost(), config.getUrlAddress(), config.getTestServer());
        }

        // initData runs on the pool after this method returns, so the controllers and StatisAPI
        // setup appear later than mIsInit.
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                L.setLogOn(getOptions().isLogOn);
                initData(context, sOption, listener);

                startCrashMonitor(); // 崩溃监控
                L.infoOn(this, "testServer = %s", getOptions().testServer);
                L.infoOn(this, "isAbroad = %b", getOptions().isAbroad);
                L.infoOn(this, "isGp = %b", getOptions().isGp);
                L.infoOn(this, "isLogOn = %b", getOptions().isLogOn);
            }
        });

    }

    /**
     * Variant that takes the app key and versions directly and passes no count; it shares the
     * single metricsSend sender.
     */
    private MetricsWorker createMetricsWorker(long expire, long interval, String appkey, String ver, String sdkVer) {
        try {
            final AbstractConfig config = HdStatisConfig.getConfig(appkey);
            String metricsPath = mContext.getCacheDir().getAbsolutePath() + "/hiido_metrics";
            File file = new File(metricsPath);
            file.mkdirs();
            if (metricsSend == null) {
                IStatisHttpUtil httpUtil = new MetricsHttpEncryptUtil(config.getMetricsHost(), config.getUrlAddress());
                httpUtil.setTestServer(config.getTestServer());
                metricsSend = new HttpSendController(httpUtil, file, 20, 2);
            }
            return new MetricsWorker(mContext, 10, metricsSend, expire, appkey, ver, sdkVer);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Maps the activity to its class name and goes through the string overload.
     */
    public void onPause(Activity activity, PageActionReportOption option) {
        if (mActivityLifecycleController.isRegister()) {
            return;
        }
        onPause(getPageId(activity),option);
    }

    public void onResume(long uid, Activity activity) {
        if (mActivityLifecycleController.isRegister()) {
            return;
        }
        onResume(uid,getPageId(activity));
    }

    /**
     * Registers a new worker plus a shared-timer task that calls sendNow every interval seconds,
     * the first run coming interval seconds after registration; for example, an interval of 60
     * gives a delay and period of 60000 ms. It returns null before init or if creation fails, and
     * adds nothing to the map in that case.
     */
    private MetricsWorker addMetricsWorker(String metricsName, long expire, long interval) {
        if (!checkSDKInit()) return null;
        MetricsWorker worker = createMetricsWorker(expire, interval);
        if (worker != null) {
            metricsWorkerMap.put(metricsName, worker);
            SharedThreadTimer timer =  ThreadPool.getPool().getTimer();
            SharedTimerTask task = new SharedTimerTask() {
                @Override
                public void run() {
                    worker.sendNow();
                }
            };
            timer.schedule(
                task,
                interval * 1000, interval * 1000);

        } else {
            L.errorOn(this, "Create %s MetricsWorker error",metricsName);
        }
        return worker;
    }

    /**
     * Named-worker return-code report; a missing worker drops the data.
     */
    public void reportReturnCode(String metricsName, final int scode, final String path, final long data, final String reason) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                MetricsWorker worker = getMetricsWorkerByName(metricsName);
                if(worker != null) {
                    worker.reportReturnCode(scode,path,data,reason);
                } else {
                    L.warnOn(this, "NOT Init %s MetricsWork",metricsName);
                }

            }
        });
    }

    /**
     * Named-worker raw data report with the extra map passed through; a missing worker drops the
     * data.
     */
    public void reportSrcData(String metricsName, final int scode, final String path, final String dataName, final long data, final Map<String, String> extra) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                MetricsWorker worker = getMetricsWorkerByName(metricsName);
                if(worker != null) {
                    worker.reportSrcData(scode, path, dataName, data, extra);
                } else {
                    L.warnOn(this, "NOT Init %s MetricsWork",metricsName);
                }
            }
        });
    }

    /**
     * Same as the two-argument form, but also passes isPeriod to StatisAPI.
     */
    public void reportStatisticContent(final String pageIdentify, final StatisContent content, final boolean isPeriod) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportStatisticContent(pageIdentify, content, true, true, isPeriod);
            }
        });
    }

    public void reportStatisticContentWithNoComm(final Context context, final String pageIdentify,
                                                 final StatisContent content, final boolean isPeriod) {

        ThreadPool.getPool().executeQueue(new Runnable() {

            @Override
            public void run() {

                mStatisAPI.reportStatisticContentWithNoComm(getCtx(context), pageIdentify, content, isPeriod);
            }

        });
    }

    /**
     * property.copy() is taken on the calling thread, before the task is queued.
     */
    public void reportTimesEvent(final long uid, final String eid, final String label, final Property property) {
        final Property pro = property == null ? null : property.copy();
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportTimesEvent(uid, eid, label, pro);
            }
        });
    }

    /**
     * Queues once, then the four-argument overload queues again with a null property.
     */
    public void reportTimesEvent(final long uid, final String eid, final String evalue) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                reportTimesEvent(uid, eid, evalue, null);
            }
        });
    }

    /**
     * Passes property as the label with a null Property, after two pool hops.
     */
    public void reportCountEvent(final long uid, final String eid, final double value, final String property) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                reportCountEvent(uid, eid, value, property,null);
            }
        });
    }

    public void reportCrash(final long uid, final Throwable throwable) {
        ThreadPool.getPool().executeQueue(new Runnable() {
            @Override
            public void run() {
                mStatisAPI.reportCrash(uid, throwable);

            }
        });
    }

    /**
     * Callback for the asynchronous getHdid; it is called on a pool thread.
     */
    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

}
