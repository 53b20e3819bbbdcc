/*
 * Pool for the SLOW type: a single default address and no fallbacks, so moveToEnd never changes
 * what current() returns.
 */
package com.duowan.bi.net.Address;

import com.duowan.bi.R;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

class GifAddressPool extends AddressPool {

    @Override
    public List<HostAddress> fallbackAddresses() {
        return new ArrayList<>();
    }

    @Override
    public HostAddress defaultAddress() {
        // The test flag switches to the same test host the general API pool uses.
        if(PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false)) {
            return new HostAddress("test-api.service-host.example", 80);
        }
        return new HostAddress("gif.service-host.example", 80);
    }

}
