/*
 * Keeps an ordered list of server addresses for one address type and hands out its head as the
 * current address. The constructor adds the subclass's backups (skipped in test mode) and then its
 * default. It then moves the address saved for the current network type to the front, or saves the
 * head when none is stored.
 */
package com.ixtebex.lang.net.Address;

import com.dralavo.commonutil.util.TestModeConfig;
import com.ixtebex.lang.utils.AddressStorage;
import com.ixtebex.lang.utils.NetUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class AddressStrategy {
    private LinkedList<ServerAddress> addresses = new LinkedList<>();
    private ServerAddress defaultAddress;
    public AddressStrategy() {

        // When TestModeConfig.isTestAddress() is true the backups are skipped and only the default
        // address is used.
        if (!TestModeConfig.isTestAddress()) {
            addresses.addAll(getBackupAddresses());
        }

        defaultAddress = getDefaultAddress();
        addresses.add(defaultAddress);
        final ServerAddress lastAddr = AddressStorage.loadLastAddress(NetUtils.getNetType(), getAddressType());
        if (lastAddr != null) {
            // Removal matches by ServerAddress.equals, and a saved address that is absent from the
            // list is still put first.
            addresses.remove(lastAddr);
            addresses.addFirst(lastAddr);
        } else {
            AddressStorage.saveLastAddress(getAddressType(), addresses.peek());
        }
    }

    abstract protected ServerAddress getDefaultAddress();

    abstract public List<ServerAddress> getBackupAddresses();

    public synchronized boolean onAddressFailed(ServerAddress addr) {
        boolean ret = addresses.remove(addr);
        // Re-adding the default keeps the list non-empty, and the new head is then saved under the
        // current network type.
        if (addresses.size() == 0) {
            addresses.add(defaultAddress);
        }
        AddressStorage.saveLastAddress(getAddressType(), getCurrentAddress());
        return ret;
    }

    abstract protected AddressType getAddressType();

    public synchronized ServerAddress getCurrentAddress() {
        ServerAddress ret = addresses.peek();
        if (ret != null) {
            return ret;
        } else {
            return defaultAddress;
        }
    }
}
