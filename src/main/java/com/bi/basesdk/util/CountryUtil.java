/*
 * Hands reports whatever DeviceUtils.getSystemCountry returns, unchanged and not upper-cased here.
 */
package com.bi.basesdk.util;

import com.yy.mobile.util.DeviceUtils;

/**
 * The user's country as reports carry it: the country chosen in the app, else the system's.
 */
public final class CountryUtil {

    private CountryUtil() {
    }

    public static String getCountry() {
        return DeviceUtils.getSystemCountry();
    }
}
