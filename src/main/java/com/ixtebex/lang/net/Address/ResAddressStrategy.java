/*
 * Supplies RES addresses: two backups whose order depends on the parity of the clock's current
 * millisecond, and a default host that depends on test mode. Both results are cached in fields on
 * the first call, which the base constructor makes, so later calls return the same objects.
 */
package com.ixtebex.lang.net.Address;

import com.dralavo.commonutil.util.TestModeConfig;

import java.util.ArrayList;
import java.util.List;

public class ResAddressStrategy extends AddressStrategy {

    private ServerAddress cachedDefault;
    private List<ServerAddress> backupList;

    @Override
    public List<ServerAddress> getBackupAddresses() {
        if (backupList == null) {
            backupList = new ArrayList<ServerAddress>();
            long curTime = System.currentTimeMillis();
            // An even millisecond puts the .10 backup first and an odd one puts the .11 backup
            // first; the base constructor copies this order into the strategy's list.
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
        // Cached because the base constructor calls this before subclass fields are initialised;
        // TestModeConfig.isTestAddress() is consulted only on the first call.
        if (cachedDefault == null) {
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
        return AddressType.RES;
    }
}
