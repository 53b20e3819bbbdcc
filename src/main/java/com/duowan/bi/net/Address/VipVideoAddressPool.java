/*
 * Paid video pool: its own default host, with the video pool's fallback.
 */
package com.duowan.bi.net.Address;

class VipVideoAddressPool extends VideoAddressPool {

    @Override
    public HostAddress defaultAddress() {
        return new HostAddress("video-vip.media-host.example", 80);
    }

}
