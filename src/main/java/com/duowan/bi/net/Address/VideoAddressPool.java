/*
 * Video pool: the default and its one fallback are the same host on port 80, so the list holds two
 * equal entries.
 */
package com.duowan.bi.net.Address;

import java.util.ArrayList;
import java.util.List;

class VideoAddressPool extends AddressPool {

    @Override
    public List<HostAddress> fallbackAddresses() {
        List<HostAddress> ds=new ArrayList<>();
        ds.add(new HostAddress("video.media-host.example",80));
        return ds;
    }

    @Override
    public HostAddress defaultAddress() {
        return new HostAddress("video.media-host.example", 80);
    }

}
