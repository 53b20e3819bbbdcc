/*
 * Mutable static mode values and app id; modeNone defaults to 0.
 */
package com.duowan.bi.utils;

public class AppConstants {
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static String appId = "YOUR_APP_ID";

    public static int modeNone;

}
