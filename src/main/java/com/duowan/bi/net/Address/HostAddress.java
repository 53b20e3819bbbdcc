/*
 * A mutable host and port pair compared by value, which AddressPool relies on when it removes an
 * address.
 */
package com.duowan.bi.net.Address;

public class HostAddress {

    public String host;
    public int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HostAddress) {
            HostAddress other = (HostAddress) o;
            return this.port == other.port && ((this.host == null && other.host == null) || (this.host != null && this.host.equals(other.host)));
        }

        return false;
    }

    @Override
    public String toString() {
        // Port -1 means no port, so the output is just the host instead of a form like host:80.
        return this.port == -1 ? this.host : this.host + ":" + port;
    }
}
