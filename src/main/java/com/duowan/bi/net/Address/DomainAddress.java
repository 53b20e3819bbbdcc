/*
 * An address identified by host alone: every constructor path passes port -1 to the parent, so
 * toString prints just the host.
 */
package com.duowan.bi.net.Address;

public class DomainAddress extends HostAddress {

    private DomainAddress(String host, int port) {
        super(host, -1);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DomainAddress) {
            DomainAddress other = (DomainAddress)o;
            // Only another DomainAddress can be equal; hosts are compared, and two null hosts
            // count as equal.
            return (this.host == null && other.host == null) || (this.host != null && this.host.equals(other.host));
        }

        return false;
    }

    @Override
    public String toString() {
        return this.host;
    }

    public DomainAddress(String domain) {
        this(domain, -1);
    }

}
