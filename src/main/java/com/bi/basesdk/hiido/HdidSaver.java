/*
 * Receives the device id from the statistics SDK and stores it in common preferences under the key
 * that HiidoHdidStore reads.
 */
package com.bi.basesdk.hiido;

import com.yy.mobile.util.pref.CommonPref;
import com.yy.hiidostatis.api.HiidoSDK;

final class HdidSaver implements HiidoSDK.HdidReceiver {
    @Override
    public void onHdidReceived(String hdid) {
        CommonPref.instance().putString("HIIDO_HDID_PREF_KEY", hdid);
    }
}
