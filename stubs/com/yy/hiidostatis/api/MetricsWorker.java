package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.controller.HttpSendController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: collects metrics (counts, return codes, data values) and sends them
 * as one batch on sendNow; entries older than expire seconds are dropped. The sender reaches no
 * server here.
 * It records nothing remote.
 */
public class MetricsWorker {
    private final Context context;
    private final int maxBatch;
    private final HttpSendController sender;
    private final long expireSeconds;
    private final String appkey;
    private final String ver;
    private final String sdkVer;
    private final int timerCount;
    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final long time = System.currentTimeMillis();
        final String text;

        Entry(String text) {
            this.text = text;
        }
    }

    public MetricsWorker(Context context, int maxBatch, HttpSendController sender, long expireSeconds,
                         String appkey, String ver, String sdkVer) {
        this(context, maxBatch, sender, expireSeconds, appkey, ver, sdkVer, 1);
    }

    public MetricsWorker(Context context, int maxBatch, HttpSendController sender, long expireSeconds,
                         String appkey, String ver, String sdkVer, int timerCount) {
        this.context = context;
        this.maxBatch = maxBatch;
        this.sender = sender;
        this.expireSeconds = expireSeconds;
        this.appkey = appkey;
        this.ver = ver;
        this.sdkVer = sdkVer;
        this.timerCount = timerCount;
    }

    private synchronized void add(String text) {
        entries.add(new Entry(text));
    }

    public void reportCount(int scode, String uri, String countName, long count) {
        reportCount(scode, uri, countName, count, 1);
    }

    public void reportCount(int scode, String uri, String countName, long count, int times) {
        add("count|" + scode + "|" + uri + "|" + countName + "|" + count + "|" + times);
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
        add("code|" + scode + "|" + uri + "|" + timeConsumption + "|" + code);
    }

    public void reportSrcData(int scode, String uri, String dataName, long data, Map<String, String> extra) {
        add("data|" + scode + "|" + uri + "|" + dataName + "|" + data + "|" + (extra == null ? "" : extra.toString()));
    }

    /** Sends up to maxBatch entries at a time; a batch that fails is kept for the next send. */
    public void sendNow() {
        while (true) {
            List<Entry> batch;
            synchronized (this) {
                long oldest = System.currentTimeMillis() - expireSeconds * 1000;
                while (!entries.isEmpty() && entries.get(0).time < oldest) {
                    entries.remove(0);
                }
                if (entries.isEmpty()) {
                    return;
                }
                batch = new ArrayList<>(entries.subList(0, Math.min(maxBatch, entries.size())));
            }
            StringBuilder sb = new StringBuilder("appkey=").append(appkey).append("&ver=").append(ver)
                    .append("&sdkver=").append(sdkVer);
            for (Entry e : batch) {
                sb.append('\n').append(e.text);
            }
            if (!sender.send(sb.toString())) {
                return;
            }
            synchronized (this) {
                entries.subList(0, batch.size()).clear();
            }
        }
    }
}
