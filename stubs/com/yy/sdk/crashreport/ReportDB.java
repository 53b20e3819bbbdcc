package com.yy.sdk.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the YY crash report SDK (com.yy.sdk.crashreport), which can't be had here. It keeps
 * reports on the device and sends nothing: there is no crash server to reach.
 */
public class ReportDB<T extends ReportInfo> {

    private final Map<String, T> reports = new LinkedHashMap<>();

    public ReportDB(Context context, String name) {
    }

    public synchronized void add(T info) {
        reports.put(info.crashId, info);
    }

    public synchronized void delete(String crashId) {
        reports.remove(crashId);
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(reports.values());
    }
}
