package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, from its package info.
 */
public class VersionUtil {

    /** A version name split into numbers: "1.2.3" or "1.2.3-SNAPSHOT". */
    public static class Ver {
        public int mMajor;
        public int mMinor;
        public int mBuild;
        public boolean mSnapshot;

        public String getVersionNameWithoutSnapshot() {
            return mMajor + "." + mMinor + "." + mBuild;
        }

        public String getVersionName() {
            return mSnapshot ? getVersionNameWithoutSnapshot() + "-SNAPSHOT" : getVersionNameWithoutSnapshot();
        }

        @Override
        public String toString() {
            return getVersionName();
        }
    }

    private static Ver sLocalVer;
    private static String sLocalName;

    /** The version name of the app ("" when it can't be read). */
    public static synchronized String getLocalName(Context context) {
        if (sLocalName == null && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sLocalName = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return sLocalName == null ? "" : sLocalName;
    }

    public static synchronized Ver getLocalVer(Context context) {
        if (sLocalVer == null) {
            sLocalVer = parse(getLocalName(context));
        }
        return sLocalVer;
    }

    static Ver parse(String name) {
        Ver ver = new Ver();
        if (name == null) {
            return ver;
        }
        String text = name.trim();
        int dash = text.indexOf('-');
        if (dash >= 0) {
            ver.mSnapshot = text.substring(dash + 1).toUpperCase().startsWith("SNAPSHOT");
            text = text.substring(0, dash);
        }
        String[] parts = text.split("\\.");
        int[] nums = new int[3];
        for (int i = 0; i < parts.length && i < 3; i++) {
            nums[i] = StringUtils.safeParseInt(parts[i]);
        }
        ver.mMajor = nums[0];
        ver.mMinor = nums[1];
        ver.mBuild = nums[2];
        return ver;
    }
}
