/*
 * Uses the imported com.yy.mobile.util.NetworkUtils, not this package's class of the same name,
 * with the app context held by BasicConfig. A missing context and that helper's invalid code both
 * map to -1.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;

/**
 * Network type of the device: -1 when there is no connected network, else the NetworkUtils code
 * (1 wifi, 2/3/4 for 2G/3G/4G).
 */
public final class NetworkTypeUtils {

    private NetworkTypeUtils() {
    }

    public static int getNetworkType() {
        Context context = BasicConfig.getInstance().getAppContext();
        if (context == null) {
            return -1;
        }
        int type = NetworkUtils.getNetworkType(context);
        return type == NetworkUtils.NET_INVALID ? -1 : type;
    }
}
