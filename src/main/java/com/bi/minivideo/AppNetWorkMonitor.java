/*
 * Holds a NetWorkMonitor broadcast receiver and registers it with the stored context for
 * connectivity-change broadcasts. registerNetWorkMonitor creates the receiver, so it must run
 * before unRegisterNetWorkMonitor, whose field is null until then.
 */
package com.bi.minivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bi.basesdk.netmonitor.NetWorkMonitor;
import com.yy.mobile.util.NetworkUtils;

public class AppNetWorkMonitor {
    private Context context;

    private NetWorkMonitor netWorkMonitor;

    public AppNetWorkMonitor(Context mContext) {
        this.context = mContext;
    }

    public void registerNetWorkMonitor(){
        NetworkUtils.init(context);
        netWorkMonitor = new NetWorkMonitor(context);
        netWorkMonitor.doInit();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkMonitor,intentFilter);
    }

    public void unRegisterNetWorkMonitor(){
        context.unregisterReceiver(netWorkMonitor);
        netWorkMonitor.unInit();
    }

}
