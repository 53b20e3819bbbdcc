/*
 * Reads the device id saved by HdidSaver, returning an empty string until one is stored.
 */
package com.bi.basesdk.hiido;

import com.yy.mobile.util.pref.CommonPref;

public class HiidoHdidStore {
    public static String getHdid() {
        return CommonPref.instance().getString("HIIDO_HDID_PREF_KEY", "");
    }
}
