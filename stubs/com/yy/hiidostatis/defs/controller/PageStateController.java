package com.yy.hiidostatis.defs.controller;

import android.content.Context;

import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.defs.StatisAPI;

import java.util.HashMap;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: reports how long each activity was started (onStart to onStop).
 * It records nothing remote.
 */
public class PageStateController {
    private final StatisAPI statisAPI;
    private final Context context;
    private final OnStatisListener listener;
    private final HashMap<String, Long> startTimes = new HashMap<>();

    public PageStateController(StatisAPI statisAPI, Context context, OnStatisListener listener) {
        this.statisAPI = statisAPI;
        this.context = context;
        this.listener = listener;
    }

    public synchronized void onStart(String page) {
        startTimes.put(page, System.currentTimeMillis());
    }

    public synchronized void onStop(String page) {
        Long start = startTimes.remove(page);
        if (start == null) {
            return;
        }
        long uid = listener == null ? 0 : listener.getCurrentUid();
        statisAPI.reportPageState(uid, page, System.currentTimeMillis() - start);
    }
}
