/*
 * Rewrites only a leading http scheme to https, leaving null, https and other urls as they are.
 */
package com.yy.mobile.util;

/**
 * Makes image urls of IM messages safe to load: http urls are turned into https.
 */
public final class HttpsUrlHelpers {

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private HttpsUrlHelpers() {
    }

    /** The url with "http://" replaced by "https://"; other urls come back unchanged. */
    public static String translateToValidHttpsImDownUrl(String url) {
        if (url != null && url.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
            return HTTPS + url.substring(HTTP.length());
        }
        return url;
    }
}
