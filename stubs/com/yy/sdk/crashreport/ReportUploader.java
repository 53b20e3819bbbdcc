package com.yy.sdk.crashreport;

/*
 * Stand-in for the YY crash report SDK (com.yy.sdk.crashreport), which can't be had here. It keeps
 * reports on the device and sends nothing: there is no crash server to reach.
 */
public class ReportUploader {

    public interface Callback {
        void onResult(String name, boolean success, int statusCode, String ret);
    }

    private static final String NO_SERVER = "no crash report server";

    public static void reportANR(ReportInfo info, Callback callback) {
        callback.onResult(info.crashId, false, 0, NO_SERVER);
    }

    public static void uploadANR(ReportInfo info, Callback callback) {
        callback.onResult(info.crashId, false, 0, NO_SERVER);
    }

    public static void submitFeedback(ReportInfo info, Callback callback) {
        callback.onResult(info.crashId, false, 0, NO_SERVER);
    }
}
