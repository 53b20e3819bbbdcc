/*
 * Builds a brand#model#release string from Build fields with all whitespace stripped from each; a
 * null field becomes an empty string, so both separators are always present.
 */
package com.duowan.bi.utils;

import android.os.Build;

import java.util.regex.Pattern;

public class DeviceInfoUtils {

    private static String removeWhitespace(String s) {
        return null != s ? Pattern.compile("\\s*|\t|\r|\n").matcher(s).replaceAll("") : "";
    }

    public static String getBrand() {
        return removeWhitespace(Build.BRAND);
    }

    public static String getDeviceSignature() {
        return getBrand() + "#" + getModel() + "#" + getOsVersion();
    }

    public static String getModel() {
        return removeWhitespace(Build.MODEL);
    }

    public static String getOsVersion() {
        return removeWhitespace(Build.VERSION.RELEASE);
    }

}
