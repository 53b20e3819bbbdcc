/*
 * Adapts the app's IDns to OkHttp's Dns. When IDns gives null or an empty list, the lookup falls
 * back to Dns.SYSTEM, which throws UnknownHostException if it also cannot resolve the host.
 */
package com.bytedance.bdtracker

import java.net.InetAddress
import okhttp3.Dns
import tv.athena.http.api.IDns

/**
 * Lets OkHttp resolve hosts through the app's IDns; a host it cannot answer goes to the system.
 */
class DnsAdapter(private val dns: IDns) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = dns.lookup(hostname)
        return if (addresses.isNullOrEmpty()) Dns.SYSTEM.lookup(hostname) else addresses
    }
}
