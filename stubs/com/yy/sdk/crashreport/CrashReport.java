package com.yy.sdk.crashreport;

import android.app.Application;
import android.content.Context;

import com.yy.sdk.crashreport.anr.ANRDetector;
import com.yy.sdk.crashreport.anr.ANRReport;

import java.util.List;

/*
 * Stand-in for the YY crash report SDK (com.yy.sdk.crashreport), which can't be had here. It keeps
 * reports on the device and sends nothing: there is no crash server to reach.
 */
public class CrashReport {

    /** How often the main thread is checked for an ANR, in ms. */
    private static final long ANR_INTERVAL = 5000;

    private static List<String> sUserLogList;
    private static String sUserLogFile = "";
    private static ANRReport sANRReport;
    private static CrashCallback sCrashCallback;

    /** Told about crashes; nothing calls it in this stand-in, which catches no crash. */
    public interface CrashCallback {
    }

    public static class CrashReportBuilder {
        private String appId;
        private String guid;
        private Context context;
        private String market;
        private ILog logger;

        public CrashReportBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public CrashReportBuilder setGUid(String guid) {
            this.guid = guid;
            return this;
        }

        public CrashReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CrashReportBuilder setAppMarket(String market) {
            this.market = market;
            return this;
        }

        public CrashReportBuilder setLogger(ILog logger) {
            this.logger = logger;
            return this;
        }
    }

    public static void init(CrashReportBuilder builder) {
        Context app = builder.context.getApplicationContext();
        ReportUtils.init(app, builder.appId, builder.guid, builder.market);
        Log.setLogger(builder.logger);
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(ActivityHistory.INSTANCE);
        }
    }

    public static void setCrashCallback(CrashCallback callback) {
        sCrashCallback = callback;
    }

    public static synchronized void startANRDetecting(Context context) {
        if (sANRReport == null) {
            sANRReport = new ANRReport(context, ANR_INTERVAL);
            sANRReport.start();
        }
    }

    public static synchronized void setANRListener(ANRDetector.ANRListener listener) {
        if (sANRReport != null) {
            sANRReport.setANRListener(listener);
        }
    }

    public static List<String> getUserLogList() {
        return sUserLogList;
    }

    public static void setUserLogList(List<String> list) {
        sUserLogList = list;
    }

    /** One extra log file to send with reports, or "" for none. */
    public static String getUserLogFile() {
        return sUserLogFile;
    }

    /** True when there are user logs to send. */
    public static boolean checkUserLogListNum() {
        return sUserLogList != null && !sUserLogList.isEmpty();
    }
}
