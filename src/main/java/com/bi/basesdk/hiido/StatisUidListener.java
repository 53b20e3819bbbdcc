package com.bi.basesdk.hiido;

import com.bytedance.bdtracker.oa;
import com.yy.hiidostatis.api.OnStatisListener;

/**
 * Supplies the current uid to the statistics SDK.
 */
final class StatisUidListener implements OnStatisListener {
    @Override
    public long getCurrentUid() {
        // Read from oa.a() on every call; nothing is cached here.
        return oa.a();
    }
}
