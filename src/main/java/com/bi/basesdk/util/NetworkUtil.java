/*
 * Classifies the device's current connection through ConnectivityManager's active NetworkInfo.
 * getActiveNetworkInfo2 supplies that info, or null on any error, to every check: getNetworkType
 * maps it to one of three int codes, and isWifiConnected compares the result against the Wi-Fi
 * code. isNetworkAvailable and isNetworkStrictlyAvailable return booleans under a loose and a
 * strict rule. isAppNetworkAvailable applies the loose rule to the app context from BasicConfig.
 */
package com.bi.basesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

/**
 *
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 当前的网络不可用
     */
    public static final int NETWORK_NOT_USABLE = 0;

    /**
     * wan网络可用，该值可能是wap和net
     */
    public static final int NETWORK_WAN_USABLE = 1;

    /**
     * The active network is Wi-Fi and usable; every other usable type is reported as
     * NETWORK_WAN_USABLE.
     */
    public static final int NETWORK_WIFI_USABLE = 2;

    /**
     * 获取当前活动的网络信息，出错时返回null
     */
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        try {
            // Asks the application context for the service; any Throwable, including one caused by
            // a null context, is logged and turns into null, which callers treat as no network.
            ConnectivityManager manager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Throwable t) {
            MLog.error("NetworkUtils", "error on getActiveNetwork " + t);
        }

        return null;
    }

    /**
     * Get the state of a network. {@link android.net.NetworkInfo.State}
     * 不能判断2G网络的情况，返回时都是正常连接
     *
     * @return {@link #NETWORK_NOT_USABLE},{@link #NETWORK_WAN_USABLE},
     * {@link #NETWORK_WIFI_USABLE}
     */
    public static int getNetworkType(Context context) {

        NetworkInfo activeNetInfo = getActiveNetworkInfo2(context);
        if (activeNetInfo == null) {
            return NETWORK_NOT_USABLE;
        }

        boolean available = activeNetInfo.isAvailable();
        boolean isConnected = activeNetInfo.isConnectedOrConnecting();
        // Usable means connected, or available while connecting; e.g. a network that is available
        // but still connecting counts, while one that is connecting but not available does not.
        boolean isNetUsable = activeNetInfo.isConnected() || (available && isConnected);

        if (!isNetUsable) {
            return NETWORK_NOT_USABLE;
        }

        // Only TYPE_WIFI is singled out; mobile, Ethernet and every other type are reported as
        // WAN.
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI_USABLE;
        }

        return NETWORK_WAN_USABLE;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context returns false at once, without logging.
        if (null == context) {
            return false;
        }
        NetworkInfo activeNetInfo = getActiveNetworkInfo2(context);
        if (activeNetInfo == null) {
            MLog.error("NetworkUtils", "isNetworkAvailable network info" + "no active network");
            return false;
        }

        boolean available = activeNetInfo.isAvailable();
        boolean isConnected = activeNetInfo.isConnectedOrConnecting();
        boolean isNetUsable = activeNetInfo.isConnected() || (available && isConnected);
        // Uses the same loose rule as getNetworkType; when the network is unusable, it logs the
        // type plus the available, connected and connecting flags so the log shows which condition
        // failed.
        if (!isNetUsable) {
            MLog.error("NetworkUtils", "isNetworkAvailable network info" +
                    ("network type = " + activeNetInfo.getType()
                            + ", " + (activeNetInfo.isAvailable() ? "available" : "inavailable")
                            + ", " + (activeNetInfo.isConnected() ? "" : "not") + " connected, "
                            + (activeNetInfo.isConnectedOrConnecting() ? "" : "not")
                            + " isConnectedOrConnecting"));
        }

        return isNetUsable;
    }

    /**
     * 区别于isNetworkAvailable,严格模式的判断,判断一个网络一定是可用的，可用会返回true
     *
     * @param context
     * @return
     */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        try {
            if (null == context) {
                MLog.error("devuser", "isNetworkStrictlyAvailable context is NULL");
                return false;
            }
            NetworkInfo activeNetInfo = getActiveNetworkInfo2(context);
            if (activeNetInfo == null) {
                MLog.error("NetworkUtils", "isNetworkStrictlyAvailable network info" + "no active network");
                return false;
            }

            // Strict rule: isAvailable and isConnected must both hold, so a network that is still
            // connecting gives false here but true from isNetworkAvailable.
            boolean isNetUsable = activeNetInfo.isAvailable() && activeNetInfo.isConnected();
            if (!isNetUsable) {
                MLog.error("NetworkUtils", "isNetworkStrictlyAvailable network info" +
                        ("network type = " + activeNetInfo.getType()
                                + ", " + (activeNetInfo.isAvailable() ? "available" : "inavailable")
                                + ", " + (activeNetInfo.isConnected() ? "" : "not") + " connected, "
                                + (activeNetInfo.isConnectedOrConnecting() ? "" : "not")
                                + " isConnectedOrConnecting"));
            }
            return isNetUsable;
        } catch (Throwable throwable) {
            // Any Throwable raised while checking or logging is logged, and the method then
            // returns false.
            MLog.error("NetworkUtils", throwable);
        }

        return false;
    }

    public static boolean isWifiConnected(final Context context) {
        // Any code other than NETWORK_WIFI_USABLE, including no network at all, gives false.
        int netType = getNetworkType(context);
        return netType == NETWORK_WIFI_USABLE;
    }

    public static boolean isAppNetworkAvailable() {
        // Uses the app-wide context from BasicConfig; if that context is null, the result is
        // false.
        Context context = BasicConfig.getInstance().getAppContext();
        return isNetworkAvailable(context);
    }
}
