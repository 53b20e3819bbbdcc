/*
 * Walks every network interface, and every address on it, in the order the system lists them, and
 * returns on the first fit.
 */
package com.duowan.bi.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own address on its network.
 */
public class IpUtils {

    /** The first IPv4 address of an up, non-loopback interface, e.g. "192.168.1.23"; "" if there is none. */
    public static String getLocalIp() {
        try {
            // Listing the interfaces can throw, and the catch below turns any failure into the
            // empty result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are passed over, so an interface that has only IPv6 yields
                    // nothing.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interface can be read: no address
        }
        return "";
    }
}
