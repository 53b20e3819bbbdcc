/*
 * Holds a proxy username and password for subclasses, which turn them into HTTP request headers or
 * a TCP header line; both are fixed once constructed.
 */
package com.yy.mobile.proxy;

import java.util.Map;

/**
 * Credentials for an operator proxy and the headers that carry them.
 */
public abstract class AuthInfo {
    protected final String username;
    protected final String password;

    public AuthInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** Headers to add to an HTTP request that goes through the proxy. */
    public abstract Map<String, String> getHttpProxyAuthInfo();

    /** The header line to send on a TCP connection through the proxy. */
    public abstract String getTcpProxyAuthInfo();
}
