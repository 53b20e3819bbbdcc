/*
 * Builds proxy Basic credentials from a plain user name and password. The constructor
 * Base64-encodes "user:password" once, and the two getters wrap that value as an HTTP
 * Authorization header map or as a Proxy-Authorization header line.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class UnicomAuthInfo extends AuthInfo {
    private static final String AUTH_VALUE = "Basic %s";
    private static final String HTTP_AUTH_KEY = "Authorization";
    private static final String TCP_AUTH = "Proxy-Authorization: %s";
    private String mAuthValue;

    public UnicomAuthInfo(String userName, String passWord) {
        super(userName, passWord);
        mAuthValue = String.format(AUTH_VALUE,
                Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
    }

    @Override
    public Map<String, String> getHttpProxyAuthInfo() {
        // A new map is built on each call, so callers may merge or change it freely.
        Map<String, String> map = new HashMap<String, String>();
        map.put(HTTP_AUTH_KEY, mAuthValue);
        return map;
    }

    @Override
    public String getTcpProxyAuthInfo() {
        return String.format(TCP_AUTH, mAuthValue);
    }
}
