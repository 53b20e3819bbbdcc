package com.bi.basesdk.hiido;

import com.bytedance.bdtracker.LoginShortcuts;
import com.yy.hiidostatis.api.OnStatisListener;

/**
 * Supplies the current uid to the statistics SDK.
 */
final class StatisUidListener implements OnStatisListener {
    @Override
    public long getCurrentUid() {
        // Read from LoginShortcuts.getUid() on every call; nothing is cached here.
        return LoginShortcuts.getUid();
    }
}
