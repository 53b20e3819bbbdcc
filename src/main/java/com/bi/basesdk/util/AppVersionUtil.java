/*
 * Returns the version name that VersionUtil reads from the app context held by BasicConfig;
 * nothing is cached.
 */
package com.bi.basesdk.util;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

/**
 * The app's version name as reports carry it.
 */
public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    public static String getAppVersion() {
        return VersionUtil.getLocalName(BasicConfig.getInstance().getAppContext());
    }
}
