package com.yy.mobile.http;

import android.net.Uri;

/**
 * Helpers for reporting request metrics.
 */
public class MetricsUtils {

    /** The url without its query and fragment ("https://host/path"), so reports group by endpoint. */
    public static String getUrlPrefix(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            // Without a scheme or host the url is cut at the first '?' only, so "/p?x=1" gives
            // "/p".
            int q = url.indexOf('?');
            return q >= 0 ? url.substring(0, q) : url;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "") + path;
    }
}
