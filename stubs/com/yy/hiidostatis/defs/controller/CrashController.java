package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.StatisAPI;

import org.json.JSONObject;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: reports an uncaught exception through StatisAPI, tells the listener,
 * then hands the exception on to the handler that was installed before.
 * It records nothing remote.
 */
public class CrashController {
    public interface OnCrashListener {
        void handler(JSONObject jsonObject);
    }

    private final Context context;
    private final StatisAPI statisAPI;
    private final OnStatisListener listener;
    private final OnCrashListener crashListener;
    private boolean started;

    public CrashController(Context context, StatisAPI statisAPI, OnStatisListener listener, OnCrashListener crashListener) {
        this.context = context;
        this.statisAPI = statisAPI;
        this.listener = listener;
        this.crashListener = crashListener;
    }

    public synchronized void startCrashMonitor() {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    long uid = listener == null ? 0 : listener.getCurrentUid();
                    statisAPI.reportCrash(uid, e);
                    if (crashListener != null) {
                        JSONObject json = new JSONObject();
                        json.put("thread", t.getName());
                        json.put("crash", String.valueOf(e));
                        crashListener.handler(json);
                    }
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public void flushCache() {
        // Crash reports are not cached by the stand-in, so there is nothing to flush.
    }
}
