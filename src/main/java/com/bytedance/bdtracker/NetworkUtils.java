/*
 * Both public methods go through activeNetwork, which asks ConnectivityManager for the active
 * network. A network counts only once it is connected, so one that is still connecting gives -1 or
 * false. getNetworkType uses the app context from BasicConfig, and isNetworkAvailable uses the
 * caller's.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.mobile.config.BasicConfig;

/**
 * The current network: its ConnectivityManager type, or -1 when there is none.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** ConnectivityManager.TYPE_* of the connected network, -1 without one. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(BasicConfig.getInstance().getAppContext());
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * A null context or a missing service gives null, which both callers treat as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
