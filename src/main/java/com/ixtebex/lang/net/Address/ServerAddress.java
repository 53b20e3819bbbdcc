/*
 * Mutable host and port pair. Equality compares both fields and treats two null hosts as equal, so
 * lists can remove entries by value.
 */
package com.ixtebex.lang.net.Address;

public class ServerAddress {
    public String host;
    public int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerAddress) {
            ServerAddress that = (ServerAddress) o;
            return this.port == that.port && ((this.host == null && that.host == null) || ((this.host != null && this.host.equals(that.host))));
        }

        return false;
    }

    /**
     * Yields the same "host:port" form that AddressStorage saves.
     */
    @Override
    public String toString() {
        return host + ":" + port;
    }
}
