/*
 * Classifies the active network as WIFI, MOBILE or NULL; AddressStorage uses the result in its
 * preference keys.
 */
package com.ixtebex.lang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.bdtracker.AppContextHolder2;

public class NetUtils {

    public static enum NetType {
        NULL,
        WIFI,
        MOBILE
    };

    public static NetType getNetType() {
        // NULL is returned when no application is registered.
        Context context = AppContextHolder2.getApplication();
        if (context == null) {
            return NetType.NULL;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            NetworkInfo.State state = ni.getState();
            if (state != null) {
                // Connecting counts as connected, and every non-Wi-Fi type, not only cellular, is
                // reported as MOBILE; any other state gives NULL.
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        return NetType.WIFI;
                    } else {
                        return NetType.MOBILE;
                    }
                }
            }
        }

        return NetType.NULL;
    }

}
