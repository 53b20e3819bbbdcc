package com.bi.basesdk.hiido;

import com.bytedance.bdtracker.wa;
import com.yy.hiidostatis.api.HiidoSDK;

final class HdidSaver implements HiidoSDK.HdidReceiver {
    @Override
    public void onHdidReceived(String hdid) {
        // Writes the same key that HiidoHdidStore reads, so both must change together.
        wa.a().c("HIIDO_HDID_PREF_KEY", hdid);
    }
}
