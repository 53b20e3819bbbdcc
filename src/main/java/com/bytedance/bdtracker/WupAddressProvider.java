/*
 * Supplies the Wup request URL and moves to another endpoint after a failure. The first endpoint
 * is built from the last stored address. getUrl returns a fixed test host when the test preference
 * is on, otherwise the current endpoint's key, and stores that key as the last address. onError
 * asks the AddressPool for the next endpoint after the current one.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.dralavo.commonutil.util.PreferenceStore;
import com.ixtebex.lang.wup.Wup;
import com.yy.db.R;

public class WupAddressProvider implements Wup.RequestListener2 {
    private FrequencyCounter addressConfig;

    public WupAddressProvider() {
        String address = PreferenceStore.getLastAddress("wup.service.example");
        addressConfig = new DefaultServerConfig(address);
    }

    private FrequencyCounter getAddressConfig() {
        return addressConfig;
    }

    private void switchAddress() {
        addressConfig = AddressPool.getInstance().nextEndpoint(addressConfig);
    }

    @Override
    public String getUrl() {
        String url = "wup.service.example";
        // The test preference overrides any endpoint and leaves the stored address unchanged.
        if (PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false)) {
            url = "testwup.service.example";
        } else {
            FrequencyCounter endpoint = getAddressConfig();
            // With no endpoint, the default host is returned.
            if (endpoint != null) {
                url = endpoint.getKey();
                // An empty key is still returned, but it is not stored.
                if (!TextUtils.isEmpty(url)) {
                    PreferenceStore.setLastAddress(url);
                }
            }
        }
        return url;
    }

    @Override
    public void onError(String url, Throwable error) {
        // Any error rotates the endpoint, so the next getUrl call uses the pool's next address.
        switchAddress();
    }
}
