/*
 * A Runnable that holds the manager and the caller's consumer. run performs the blocking city
 * lookup and passes the result to IpLookupCityCallback, which reads both fields.
 */
package com.duowan.bi.utils;

import com.dralavo.commonutil.util.Callbacks;

class IpLookupTask implements Runnable {

    final NetInfoManager netInfoManager;
    final Callbacks.Consumer callback;

    IpLookupTask(NetInfoManager manager, Callbacks.Consumer consumer) {
        this.netInfoManager = manager;
        this.callback = consumer;
    }

    @Override
    public void run() {
        netInfoManager.queryCityInfo(new IpLookupCityCallback(this));
    }
}
