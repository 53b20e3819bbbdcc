/*
 * Holds a service's host addresses in order, default first and fallbacks after; current() reads
 * the head and moveToEnd() rotates one address to the back.
 */
package com.duowan.bi.net.Address;

import java.util.LinkedList;
import java.util.List;

/**
 * 地址池对象
 */
public abstract class AddressPool {

    private LinkedList<HostAddress> addresses = new LinkedList<>();

    public AddressPool() {
        addresses.add(this.defaultAddress());
        addresses.addAll(fallbackAddresses());
    }

    /**
     * 后备地址
     *
     * @return 后备地址列表
     */
    public abstract List<HostAddress> fallbackAddresses();

    /**
     * 默认地址
     *
     * @return 默认地址
     */
    public abstract HostAddress defaultAddress();

    /**
     * Matching uses equals, so an equal new instance works; returns false and leaves the order
     * unchanged when the address is absent.
     */
    public synchronized boolean moveToEnd(HostAddress address) {
        boolean rst = addresses.remove(address);
        if (rst) {
            addresses.add(address);
        }

        return rst;
    }

    public synchronized HostAddress current() {
        return addresses.peek();
    }

}
