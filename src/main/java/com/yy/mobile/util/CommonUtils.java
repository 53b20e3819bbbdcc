/*
 * Debounces clicks with one shared timestamp, builds default-locale date formats and random trace
 * ids, and picks the server environment. Release builds are fixed to the product environment,
 * while debug builds read the choice from CommonPref, which isEnvProductPre then compares against
 * the pre value.
 */
package com.yy.mobile.util;

import android.os.SystemClock;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * Small shared helpers: click debouncing, date formats, request trace ids and the server
 * environment chosen in debug builds.
 */
public class CommonUtils {

    /** CommonPref key of the server environment chosen on a debug build. */
    public static final String PREF_SERVER_ENV = "PREF_SERVER_ENV";
    public static final String SERVER_ENV_PRODUCT = "product";
    public static final String SERVER_ENV_PRE = "pre";

    /**
     * Elapsed-realtime of the last accepted click, shared by every caller of isFastClick; 0 means
     * no click yet.
     */
    private static long sLastClickTime;

    /**
     * True when the previous click was less than {@code intervalMillis} ago (the click is then
     * ignored); otherwise the click is recorded and false is returned.
     */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // Example with interval 500: clicks at 1000 and 1300 give false, then true. An ignored
        // click does not move sLastClickTime, so a click at 1600 is accepted.
        if (sLastClickTime != 0 && now - sLastClickTime < intervalMillis) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** A new id for one request, sent so that client and server logs can be matched. */
    public static String getCommonTraceId() {
        // A UUID without its dashes is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The server environment: release builds always use the product one. */
    public static String getServerEnv() {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return SERVER_ENV_PRODUCT;
        }
        return CommonPref.instance().getString(PREF_SERVER_ENV, SERVER_ENV_PRODUCT);
    }

    public static boolean isEnvProductPre() {
        return SERVER_ENV_PRE.equals(getServerEnv());
    }
}
