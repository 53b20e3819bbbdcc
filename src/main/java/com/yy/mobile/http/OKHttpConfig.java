/*
 * Holds a single process-wide boolean flag, read and written only through the static getter and
 * setter.
 */
package com.yy.mobile.http;

public class OKHttpConfig {
    private static boolean mUnsafeClientSwitch;

    public static boolean getUnsafeClientSwitch() {
        return mUnsafeClientSwitch;
    }

    public static void setUnsafeClientSwitch(boolean mUnsafeClientSwitch) {
        OKHttpConfig.mUnsafeClientSwitch = mUnsafeClientSwitch;
    }
}
