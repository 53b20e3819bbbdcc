/*
 * Collects device and locale details for the app: a device identifier, locale strings in several
 * formats, the SIM operator code and build properties. getUUID prefers the system Android ID and
 * falls back to a random UUID that getAppUUid stores in preferences on first use, so later calls
 * return the same value. getSystemCountry checks a stored country choice before reading the system
 * locale. The Android ID and SIM lookups catch any Throwable and return an empty string instead of
 * throwing.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dralavo.commonutil.util.PreferenceStore;
import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Locale;
import java.util.UUID;

import tv.athena.util.RuntimeInfo;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    public static String getAndroidID(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable tr) {
            // An empty result on any failure makes getUUID fall back to the stored app UUID.
            return "";
        }
    }

    private static String getDeviceUUid(Context context) {
        String androidID = getAndroidID(context);
        return new UUID(androidID.hashCode(), ((long) androidID.hashCode()) << 32).toString();
    }

    /**
     * app 内应该唯一的Uuid
     *
     * @return 保存的或新生成的Uuid
     */
    private static String getAppUUid() {
        String uuid = PreferenceStore.getStringForRes(R.string.pref_key_uuid, null);
        // A null or empty stored value causes a new random UUID to be generated, and saving it
        // keeps the identifier the same on later calls.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceStore.putStringForRes(R.string.pref_key_uuid, uuid);
        }

        return uuid;
    }

    /**
     * 获取设备ID
     *
     * @param ctx 上下文
     * @return Android ID, 为空时返回 app 内的Uuid
     */
    public static String getUUID(Context ctx) {
        String uuid = getAndroidID(ctx);
        if (TextUtils.isEmpty(uuid)) {
            uuid = getAppUUid();
        }

        return uuid;
    }

    public static String getLocaleStringForWeb() {
        String language;
        if (TextUtils.isEmpty(Locale.getDefault().toString())) {
            language = "";
        } else {
            language = Locale.getDefault().toString();
        }
        // Locale.toString joins language, country and any variant or script with underscores, for
        // example "zh_CN_#Hans" splits into three parts.
        String[] split = language.split("_");
        String result;
        // Only the first two parts are kept when there are more, so "zh_CN_#Hans" becomes "zh_CN"
        // and then "zh-CN", while "en_US" passes through as "en-US".
        if (split != null && split.length > 2) {
            result = split[0] + "_" + split[1];
        } else {
            result = language;
        }
        return result.replaceAll("_", "-");
    }

    /**
     * 获取 SIM 卡的 MCC_MNC
     *
     * @return MCC_MNC, 获取失败时为空字符串
     */
    public static String getMccMnc() {
        String result = "";
        try {
            TelephonyManager systemService = (TelephonyManager) RuntimeInfo.getSAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = systemService.getSimOperator();
            MLog.info(TAG, "getMccMnc=" + simOperator);
            // A null operator keeps the empty default.
            result = simOperator != null ? simOperator : result;
        } catch (Throwable tr) {
        }

        return result;
    }


    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        String country = CommonPref.instance().getString("COUNTRY_CHOSE");
        // An empty stored value or "SYSTEM" means no explicit choice, so the system locale
        // decides.
        if (TextUtils.isEmpty(country) || TextUtils.equals("SYSTEM", country)) {
            country = Locale.getDefault().getCountry();
            // The LocaleList fallback and the "US" default apply only on API 24 and later, so on
            // older versions an empty locale country is returned empty.
            if (TextUtils.isEmpty(country) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = LocaleList.getDefault().get(0).getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "US";
                }
            }
        }
        MLog.info(TAG, "getSystemCountry country=" + country);
        return country;
    }

    public static String getSystemCountryLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String result;
        // Language and country are both taken from the first LocaleList entry, but only when the
        // default locale has no language.
        if (TextUtils.isEmpty(language) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
            country = LocaleList.getDefault().get(0).getCountry();
        }
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        // Country comes first, for example language "en" with an empty country gives "US_en".
        result = country + "_" + language;
        MLog.info(TAG, result);
        return result;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备的serial信息
     *
     * @return 设备的serial信息
     */
    public static String getDeviceSerial() {
        return Build.SERIAL;
    }
}
