/*
 * Codes 1 to 14, one per link kind, that the scheme handler registers. They are compile-time
 * constants inlined into callers, so a changed value takes effect only when those callers are
 * rebuilt.
 */
package com.bi.basesdk.schemelaunch;

/**
 * Codes that SchemeUriHandler registers with its UriMatcher, one per kind of scheme link; each is
 * distinct and none equals UriMatcher.NO_MATCH.
 */
public final class UriMatchCode {
    public static final int WEB_URL = 1;
    public static final int SHORT_VIDEO_DETAIL = 2;
    public static final int RECOMMENDATION = 3;
    public static final int RECORD = 4;
    public static final int MUSIC = 5;
    public static final int DETAIL_LIST = 6;
    public static final int TINY_VIDEO_PERSONAL_CENTER = 7;
    public static final int MESSAGE_CENTER = 8;
    public static final int PERSONAL_CENTER = 9;
    public static final int SHENQU_TINY_VIDEO = 10;
    public static final int SHENQU_DETAIL = 11;
    public static final int SEGMENT_INDEX = 12;
    public static final int CERTIFY = 13;
    /**
     * A new kind needs an unused number such as 15, or two kinds would report the same code.
     */
    public static final int BIND_PHONE = 14;

    private UriMatchCode() {
    }
}
