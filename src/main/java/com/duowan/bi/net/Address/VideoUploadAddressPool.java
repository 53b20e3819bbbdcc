/*
 * Upload pool built from host-only addresses; its default and fallback name the same host, so
 * current() stays that host after any rotation.
 */
package com.duowan.bi.net.Address;

import java.util.ArrayList;
import java.util.List;

public class VideoUploadAddressPool extends AddressPool{

    @Override
    public List<HostAddress> fallbackAddresses() {
        List<HostAddress> ds=new ArrayList<>();
        ds.add(new DomainAddress("videoupload.media-host.example"));
        return ds;
    }

    @Override
    public HostAddress defaultAddress() {
        return new DomainAddress("videoupload.media-host.example");
    }

}
