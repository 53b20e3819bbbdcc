/*
 * Supplies the general API addresses, choosing a test host or the production host by a stored
 * preference flag; the raw IP fallbacks are added only in production mode.
 */
package com.duowan.bi.net.Address;

import com.duowan.bi.R;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

class BiAddressPool extends AddressPool {

    @Override
    public List<HostAddress> fallbackAddresses() {
        List<HostAddress> ads = new ArrayList();
        // In test mode this list stays empty, so the pool holds just the test host.
        if(!PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false)) {
            ads.add(new HostAddress("203.0.113.10", 80));
            ads.add(new HostAddress("203.0.113.11", 80));
        }
        return ads;
    }

    @Override
    public HostAddress defaultAddress() {
        if(PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false)) {
            return new HostAddress("test-api.service-host.example", 80);
        }
        return new HostAddress("api.service-host.example", 80);
    }
}
