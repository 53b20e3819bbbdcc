package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;

import com.yy.hiidostatis.inner.util.DefaultPreference;

import java.util.UUID;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the device id (hdid): a random id made on first use and kept in the
 * SDK preferences.
 * It records nothing remote.
 */
public class DeviceProxy {
    private static final String PREF_HDID = "PREF_HDID";
    private static volatile String hdid;

    public static String getHdid(Context context) {
        if (hdid != null) {
            return hdid;
        }
        synchronized (DeviceProxy.class) {
            if (hdid == null && context != null) {
                DefaultPreference pref = DefaultPreference.getPreference();
                String saved = pref.getPrefString(context, PREF_HDID, null);
                if (saved == null || saved.isEmpty()) {
                    saved = UUID.randomUUID().toString().replace("-", "");
                    pref.setPrefString(context, PREF_HDID, saved);
                }
                hdid = saved;
            }
            return hdid;
        }
    }
}
