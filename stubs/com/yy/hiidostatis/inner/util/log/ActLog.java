package com.yy.hiidostatis.inner.util.log;

import android.content.Context;

import org.json.JSONObject;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the act log upload. It asks for its config and logs the request;
 * there is no log server here.
 * It records nothing remote.
 */
public class ActLog {
    public interface ILogConfigListener {
        JSONObject getLogConfig();
    }

    private static volatile boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void uploadLog(Context context, ILogConfigListener listener) {
        if (!logEnable || listener == null) {
            return;
        }
        JSONObject config = listener.getLogConfig();
        L.brief("act log upload skipped (no log server here), config %s", config);
    }
}
