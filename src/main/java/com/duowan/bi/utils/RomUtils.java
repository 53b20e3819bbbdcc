/*
 * Reports device and ROM facts: SIM operator details through TelephonyManager, build fields from
 * android.os.Build, and vendor checks. The Oppo, Vivo and Xiaomi checks run the getprop shell
 * command through getSystemProperty and look for a lowercase substring in its first output line.
 * The Huawei check reads Build.MANUFACTURER instead. The SIM helpers need AppUtils to hold an
 * application.
 */
package com.duowan.bi.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    private static final String TAG = "RomUtils";
    private static final String KEY_OPPO = "ro.product.brand";
    private static final String KEY_VIVO_OS = "ro.vivo.os.name";
    /**
     * This is the same property as KEY_OPPO, so the Xiaomi check also reads the brand.
     */
    private static final String KEY_XIAOMI = KEY_OPPO;


    static {
        String model = Build.MODEL;
    }

    /**
     * Spawns one getprop process per call and returns the first line of its output. It returns
     * null if there is no output or if reading fails with an IOException.
     */
    private static String getSystemProperty(String propKey) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propKey);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read sysprop " + propKey, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }


    /**
     * 获取手机运营商信息
     */
    public static String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A null service gives null rather than an exception.
        return telephonyManager != null ? telephonyManager.getSimOperator() : null;
    }

    /**
     * 获取手机运营商名称
     */
    public static String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getSimOperatorName() : null;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isOppo() {
        String value = getSystemProperty(KEY_OPPO);
        if (!TextUtils.isEmpty(value)) {
            // The value is lowercased before matching, so a brand of OPPO or Oppo both match.
            if (value.toLowerCase().contains("oppo")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivo() {
        String value = getSystemProperty(KEY_VIVO_OS);
        // The vivo OS-name property must contain funtouch, in any letter case.
        if (!TextUtils.isEmpty(value) && value.toLowerCase().contains("funtouch")) {
            return true;
        }
        return false;
    }

    public static boolean isXiaomi() {
        String value = getSystemProperty(KEY_XIAOMI);
        if (!TextUtils.isEmpty(value) && value.toLowerCase().contains("xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是华为手机
     */
    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        // The match is case-sensitive, so only an uppercase HUAWEI substring counts and a
        // manufacturer of huawei gives false. An empty or null manufacturer also gives false.
        return !(TextUtils.isEmpty(manufacturer) || !manufacturer.contains("HUAWEI"));
    }

}
