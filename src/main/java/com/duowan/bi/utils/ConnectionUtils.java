/*
 * Maps the network type string from NetworkUtils to an integer connection code.
 */
package com.duowan.bi.utils;

import android.content.Context;

import tv.athena.util.NetworkUtils;

/**
 * Connection type as ad requests send it (OpenRTB codes): 0 unknown, 2 wifi, 4 2G, 5 3G, 6 4G.
 */
public class ConnectionUtils {

    public static int getConnectionType(Context context) {
        // Any other string falls to 0; for example "5g" gives 0.
        switch (NetworkUtils.getNetworkType(context)) {
            case "wifi":
                return 2;
            case "2g":
                return 4;
            case "3g":
                return 5;
            case "4g":
                return 6;
            default:
                return 0;
        }
    }
}
