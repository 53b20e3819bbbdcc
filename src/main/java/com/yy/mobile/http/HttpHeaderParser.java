/*
 * Turns response headers into a Cache.Entry and a charset name. Header lookup ignores case and
 * takes the first match. Dates are parsed as RFC 1123 GMT strings, with 0 for absent or unreadable
 * ones. parseCacheHeaders prefers Cache-Control over Expires and passes the result through the
 * optional CacheController.
 */
package com.yy.mobile.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads caching and charset information from response headers.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Linear scan, so "content-type" and "Content-Type" both match; a null map yields null.
     */
    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        // A new formatter on every call, since SimpleDateFormat instances are not thread-safe to
        // share.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The cache entry for the response from its Date, Cache-Control, Expires and ETag headers,
     * adjusted by the controller; null when the response must not be cached.
     */
    public static Cache.Entry parseCacheHeaders(ResponseData response, CacheController controller, Request request) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDateAsEpoch(header(headers, "Date"));
        long serverExpires = parseDateAsEpoch(header(headers, "Expires"));
        String serverEtag = header(headers, "ETag");
        long maxAge = 0;
        boolean hasCacheControl = false;
        boolean noCache = false;
        String cacheControl = header(headers, "Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            // Tokens are compared exactly and later ones override earlier ones, so "max-age=60,
            // must-revalidate" ends with maxAge 0 while "must-revalidate, max-age=60" keeps 60.
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    noCache = true;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // An unreadable number keeps the maxAge already set.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                        // keep 0
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    maxAge = 0;
                }
            }
        }
        long softExpire = 0;
        if (hasCacheControl) {
            if (noCache) {
                // With no-cache or no-store the response is not cached at all, and the controller
                // is not asked.
                return null;
            }
            // Example: max-age=60 gives softExpire of now + 60000 ms.
            softExpire = noCache ? 0 : now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Without Cache-Control, Expires minus Date is added to the local time, e.g. Date
            // 12:00:00 and Expires 12:05:00 give now + 300000 ms; with neither header softExpire
            // stays 0.
            softExpire = now + (serverExpires - serverDate);
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        // Hard and soft expiry start equal here; a controller may change them.
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        if (controller != null) {
            entry = controller.onIntercept(request, entry);
        }
        return entry;
    }

    /** The charset named in the Content-Type header, or UTF-8. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            // Example: "text/html; charset=GBK" splits into "text/html" and "charset=GBK", giving
            // "GBK"; the value is only trimmed, not unquoted.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
