/*
 * Exposes a token string and an expiry check that takes a creation time.
 */
package com.bytedance.bdtracker;

public interface ExpiringToken {

    String getToken();

    boolean isExpired(long tokenCreateTime);
}
