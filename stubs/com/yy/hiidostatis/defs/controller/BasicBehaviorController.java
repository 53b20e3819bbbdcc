package com.yy.hiidostatis.defs.controller;

import android.content.Context;
import android.os.Handler;

import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.inner.util.DefaultPreference;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: collects the app session (start, exit) and the pages shown with
 * their durations, and reports them through StatisAPI.
 * It records nothing remote.
 */
public class BasicBehaviorController {
    private static final String PREF_LAST_PAUSE = "PREF_LAST_ONPAUSE_TIME";

    private final Context context;
    private final Handler handler;
    private final OnStatisListener listener;
    private final StatisAPI statisAPI;
    private final long backgroundDurationMillisAsQuit;
    private final int behaviorSendThreshold;
    private final int maxPageParams;
    private volatile long lastPauseTime;
    private final AppActionReporter appActionReporter = new AppActionReporter();
    private final PageActionReporter pageActionReporter = new PageActionReporter();

    public BasicBehaviorController(Context context, Handler handler, OnStatisListener listener, StatisAPI statisAPI,
                                   long backgroundDurationMillisAsQuit, int behaviorSendThreshold, int maxPageParams) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.statisAPI = statisAPI;
        this.backgroundDurationMillisAsQuit = backgroundDurationMillisAsQuit;
        this.behaviorSendThreshold = behaviorSendThreshold;
        this.maxPageParams = maxPageParams;
    }

    public AppActionReporter getAppActionCollector() {
        return appActionReporter;
    }

    public PageActionReporter getPageActionCollector() {
        return pageActionReporter;
    }

    public void saveLastOnPauseTime(long time) {
        lastPauseTime = time;
        DefaultPreference.getPreference().setPrefLong(context, PREF_LAST_PAUSE, time);
    }

    private long uid() {
        return listener == null ? 0 : listener.getCurrentUid();
    }

    public class AppActionReporter {
        private long startTime;

        public synchronized void onStartApp() {
            startTime = System.currentTimeMillis();
        }

        public void onAppStarted() {
        }

        /** Reports the session length; an app that never started reports nothing. */
        public synchronized void onExitApp(boolean fromCrash, boolean isNormalQuit) {
            if (startTime == 0) {
                return;
            }
            // A normal quit is noticed only after the app has been in the background for a while;
            // the session then ends at the last pause.
            long end = isNormalQuit && lastPauseTime > startTime ? lastPauseTime : System.currentTimeMillis();
            long duration = end - startTime;
            statisAPI.reportAppAction(uid(), startTime, duration, isNormalQuit);
            startTime = 0;
        }
    }

    public class PageActionReporter {
        private final StringBuilder pages = new StringBuilder();
        private int pageCount;
        private String curPage;
        private String curParam;
        private long curStart;

        public synchronized void onResumeUI(long uid, String page) {
            curPage = page;
            curParam = null;
            curStart = System.currentTimeMillis();
        }

        public synchronized void setCurPageParam(String param) {
            if (curPage != null) {
                curParam = param;
            }
        }

        /** Ends the current page (the given one, or whichever is current when page is null). */
        public synchronized void onLeavingUI(String page, String destPage) {
            if (curPage == null || (page != null && !page.equals(curPage))) {
                return;
            }
            long duration = System.currentTimeMillis() - curStart;
            if (pages.length() > 0) {
                pages.append('|');
            }
            pages.append(curPage).append(':').append(duration);
            if (curParam != null) {
                pages.append(':').append(curParam);
            }
            pageCount++;
            curPage = null;
            curParam = null;
            if (pageCount >= behaviorSendThreshold) {
                flush(uid());
            }
        }

        public synchronized void clearCurPageElement() {
            curPage = null;
            curParam = null;
        }

        /** Sends the pages collected so far when finishing, or when forced. */
        public synchronized void onFinishGotoUI(long uid, String page, boolean force) {
            if (force || pageCount >= behaviorSendThreshold) {
                flush(uid);
            }
        }

        private void flush(long uid) {
            if (pageCount == 0) {
                return;
            }
            statisAPI.reportPages(uid, pages.toString());
            pages.setLength(0);
            pageCount = 0;
        }
    }
}
