/*
 * SLOW strategy with no backups, using the same fixed default host and port as NORMAL but stored
 * under its own SLOW key.
 */
package com.ixtebex.lang.net.Address;

import java.util.ArrayList;
import java.util.List;

class SlowAddressStrategy extends AddressStrategy {

    @Override
    public List<ServerAddress> getBackupAddresses() {
        return new ArrayList<ServerAddress>();
    }

    @Override
    public ServerAddress getDefaultAddress() {
        return new ServerAddress("box.static.example", 80);
    }

    @Override
    public AddressType getAddressType() {
        return AddressType.SLOW;
    }

}
