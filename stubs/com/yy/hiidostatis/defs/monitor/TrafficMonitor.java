package com.yy.hiidostatis.defs.monitor;

import android.content.Context;
import android.net.TrafficStats;

import com.yy.hiidostatis.inner.util.log.L;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: measures the app network traffic of a session.
 * It records nothing remote.
 */
public enum TrafficMonitor {
    instance;

    private int uid = -1;
    private long startRx;
    private long startTx;

    public synchronized void init(Context context) {
        if (context != null) {
            uid = context.getApplicationInfo().uid;
        }
    }

    public synchronized void start() {
        if (uid < 0) {
            return;
        }
        startRx = TrafficStats.getUidRxBytes(uid);
        startTx = TrafficStats.getUidTxBytes(uid);
    }

    public synchronized void end() {
        if (uid < 0) {
            return;
        }
        long rx = TrafficStats.getUidRxBytes(uid) - startRx;
        long tx = TrafficStats.getUidTxBytes(uid) - startTx;
        L.brief("session traffic rx=%d tx=%d", rx, tx);
    }
}
