/*
 * Supplies WUP addresses from the same two backups and defaults as the RES strategy. The backup
 * list is built once, ordered by whether the current millisecond is even or odd, and the default
 * is created once on its first call. Both calls happen in the base constructor, so each instance
 * keeps these values for its lifetime.
 */
package com.ixtebex.lang.net.Address;

import com.dralavo.commonutil.util.TestModeConfig;

import java.util.ArrayList;
import java.util.List;

class WupAddressStrategy extends AddressStrategy {

    private ServerAddress cachedDefault;
    private List<ServerAddress> backupList;

    @Override
    public List<ServerAddress> getBackupAddresses() {
        if (backupList == null) {
            backupList = new ArrayList<>();
            long curTime = System.currentTimeMillis();
            if (curTime % 2 == 0) {
                backupList.add(new ServerAddress("203.0.113.10", 80));
                backupList.add(new ServerAddress("203.0.113.11", 80));
            } else {
                backupList.add(new ServerAddress("203.0.113.11", 80));
                backupList.add(new ServerAddress("203.0.113.10", 80));
            }
        }

        return backupList;
    }

    @Override
    public ServerAddress getDefaultAddress() {
        // Cached on first call, which happens in the base constructor, so later
        // TestModeConfig.isTestAddress() changes have no effect.
        if (cachedDefault == null) {
            // Test mode selects the numeric host on port 8083 instead of the named host on port
            // 80.
            if (TestModeConfig.isTestAddress()) {
                cachedDefault = new ServerAddress("203.0.113.12", 8083);
            } else {
                cachedDefault = new ServerAddress("wup.mbox.example", 80);
            }
        }

        return cachedDefault;
    }

    @Override
    public AddressType getAddressType() {
        return AddressType.WUP;
    }

}
