/*
 * Pool for the MATERIAL_H5 type, using host-only addresses; default and fallback are the same
 * host, so rotation never changes current().
 */
package com.duowan.bi.net.Address;

import java.util.ArrayList;
import java.util.List;

public class WpAddressPool extends AddressPool{

    @Override
    public List<HostAddress> fallbackAddresses() {
        List<HostAddress> ds=new ArrayList<>();
        ds.add(new DomainAddress("wp.media-host.example"));
        return ds;
    }

    @Override
    public HostAddress defaultAddress() {
        return new DomainAddress("wp.media-host.example");
    }
}
