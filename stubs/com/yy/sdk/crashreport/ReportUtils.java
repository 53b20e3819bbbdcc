package com.yy.sdk.crashreport;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the YY crash report SDK (com.yy.sdk.crashreport), which can't be had here. It keeps
 * reports on the device and sends nothing: there is no crash server to reach.
 */
public class ReportUtils {

    private static Context sContext;
    private static String sAppId = "";
    private static String sGUid = "";
    private static String sMarket = "";

    static void init(Context context, String appId, String guid, String market) {
        sContext = context;
        sAppId = appId != null ? appId : "";
        sGUid = guid != null ? guid : "";
        sMarket = market != null ? market : "";
    }

    public static String getAppId() {
        return sAppId;
    }

    static Context getContext() {
        return sContext;
    }

    /** The folder that report files are written to; made on first use. */
    public static String getDumpDirectory() {
        File dir = new File(sContext.getFilesDir(), "crash_dump");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The fields that describe one report. */
    public static Map<String, String> getNyyData(String crashId, String type, long time, String message, int code) {
        Map<String, String> data = new HashMap<>();
        data.put("crashId", crashId);
        data.put("type", type);
        data.put("time", String.valueOf(time));
        data.put("msg", message);
        data.put("code", String.valueOf(code));
        data.put("appId", sAppId);
        data.put("guid", sGUid);
        data.put("market", sMarket);
        return data;
    }
}
