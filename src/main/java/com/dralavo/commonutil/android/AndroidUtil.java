/*
 * Reads device and app facts through the Android framework. It maps the build's manufacturer
 * string onto a small enum and reads the app's own version name from the package manager, falling
 * back to a fixed value when that lookup fails.
 */
package com.dralavo.commonutil.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AndroidUtil {

    /**
     * Matches exact, case-sensitive strings one after another, so a value such as "huawei" in
     * lower case falls through every test and gives OTHER.
     */
    public static PhoneType getPhoneType() {

        String manufarturer = Build.MANUFACTURER;

        if("HUAWEI".equals(manufarturer)) {
            return PhoneType.HUAWEI;
        }
        if("vivo".equals(manufarturer)) {
            return PhoneType.VIVO;
        }
        if("OPPO".equals(manufarturer)) {
            return PhoneType.OPPO;
        }
        if("Coolpad".equals(manufarturer)) {
            return PhoneType.COOLPAD;
        }
        if("Meizu".equals(manufarturer)) {
            return PhoneType.MEIZU;
        }
        if("Xiaomi".equals(manufarturer)) {
            return PhoneType.XIAOMI;
        }
        if("samsung".equals(manufarturer)) {
            return PhoneType.SAMSUNG;
        }
        return PhoneType.OTHER;
    }

    /**
     * Starts from "1.0.0" and replaces it only when package info was found, so a failed lookup
     * still returns that default.
     */
    public static String getVersionName(Context context) {

        String versionName = "1.0.0";

        PackageInfo pi = getPackageInfo4(context);

        if(pi != null) {
            versionName = pi.versionName;
        }

        return versionName;
    }

    /**
     * Looks up this app's own package with flags 0; every exception is swallowed and shows up to
     * the caller only as a null result.
     */
    public static PackageInfo getPackageInfo4(Context context) {

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi;
        } catch (Exception e) {
        }

        return null;
    }


    public enum PhoneType {
        OTHER,
        VIVO,
        OPPO,
        COOLPAD,
        MEIZU,
        XIAOMI,
        SAMSUNG,
        HUAWEI
    }
}
