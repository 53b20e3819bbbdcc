/*
 * Reads the active network from ConnectivityManager and maps it to availability flags, a type code
 * and a short name; getNetworkName is built on getNetworkType. A null context falls back to the
 * application context stored by init, so init must run first for callers that pass null.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state: whether a network is up and what kind it is.
 */
public class NetworkUtils {

    public static final int NET_INVALID = 0;
    public static final int NET_WIFI = 1;
    /** 2G, or a WAP connection. */
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    private static Context sContext;

    public static void init(Context context) {
        // The application context is stored, so this static field never holds the caller's
        // Activity.
        sContext = context == null ? null : context.getApplicationContext();
    }

    private static NetworkInfo activeNetwork(Context context) {
        Context ctx = context != null ? context : sContext;
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without network-state permission this throws SecurityException, which is treated as no
        // network.
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available is not connected: a network still connecting passes here but not
        // isNetworkStrictlyAvailable.
        return info != null && info.isAvailable();
    }

    /** Available and connected right now (not only connecting). */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        return getNetworkType(context) == NET_WIFI;
    }

    /** One of NET_INVALID, NET_WIFI, NET_2G, NET_3G, NET_4G. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is not yet connected counts as NET_INVALID, so isWifiActive is false
        // while Wi-Fi is still connecting.
        if (info == null || !info.isConnected()) {
            return NET_INVALID;
        }
        // Ethernet is reported as NET_WIFI as well.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NET_WIFI;
        }
        // Any other connected type that isn't mobile is reported as NET_2G.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_2G;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            // Mobile subtypes not listed above, including unknown ones, fall to NET_3G.
            default:
                return NET_3G;
        }
    }

    /** "wifi", "2g", "3g", "4g", or "unknown" when there is no connection. */
    public static String getNetworkName(Context context) {
        switch (getNetworkType(context)) {
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            // NET_INVALID, and any code outside the four above, gives "unknown".
            default:
                return "unknown";
        }
    }
}
