package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.mobile.config.BasicConfig;

import tv.athena.util.NetworkUtils;

/**
 * Network type of the device: -1 when there is no connected network, else the code of
 * NetworkUtils.getNetworkTypeCode (1 wifi, 2/3/4 for 2G/3G/4G, 5 unknown).
 */
public final class cg0 {

    private cg0() {
    }

    public static int a() {
        Context context = BasicConfig.getInstance().getAppContext();
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return NetworkUtils.getNetworkTypeCode(context);
    }
}
