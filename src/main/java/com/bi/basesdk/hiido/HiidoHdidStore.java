package com.bi.basesdk.hiido;

import com.bytedance.bdtracker.wa;

public class HiidoHdidStore {
    public static String getHdid() {
        // Reads the key that HdidSaver writes, so both must change together.
        return wa.a().a("HIIDO_HDID_PREF_KEY", "");
    }
}
