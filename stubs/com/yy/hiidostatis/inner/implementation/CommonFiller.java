package com.yy.hiidostatis.inner.implementation;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: reads device identifiers; each is null when the system withholds it.
 * It records nothing remote.
 */
public class CommonFiller {

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddr(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
        } catch (Throwable e) {
            return null;
        }
    }
}
