/*
 * Static helpers that gather request values from the app context, the statistics store, the
 * telephony and connectivity services, the locale and system properties. Nothing is cached. Every
 * call reads the current value, so a change of SIM, locale or network shows at once.
 */
package com.bi.basesdk.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bi.basesdk.hiido.HiidoHdidStore;
import com.dralavo.commonutil.system.RuntimeContext;

import java.util.Locale;

/**
 * The values that the HTTP interceptors put into every request: the app version, the device id
 * (the hiido hdid, "" until the statistics SDK has reported it), the country and language, the
 * user agent and the network state.
 */
public final class HttpParamHelper {

    private HttpParamHelper() {
    }

    /** The installed app's versionName. */
    public static String getAppVersion() {
        return RuntimeContext.getAppVersion();
    }

    /**
     * Same value as getAppVersion under another name.
     */
    public static String getVersion() {
        return getAppVersion();
    }

    /** The common query parameters of the effect API: the app version. */
    public static String getCommonParams() {
        return getAppVersion();
    }

    /**
     * getHiidoId, getHdid and getDeviceHd all return the same HiidoHdidStore value.
     */
    public static String getHiidoId() {
        return HiidoHdidStore.getHdid();
    }

    public static String getHdid() {
        return HiidoHdidStore.getHdid();
    }

    public static String getDeviceHd() {
        return HiidoHdidStore.getHdid();
    }

    /** The user's country: the SIM's country when there is a SIM, else the system's. */
    public static String getCountry() {
        TelephonyManager tm = (TelephonyManager) RuntimeContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service, no SIM and an empty ISO code all fall back to the system locale.
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            return getSysCountry();
        }
        // Upper-cased with Locale.US so the result does not depend on the device language; "us"
        // becomes "US".
        return country.toUpperCase(Locale.US);
    }

    /** The country of the system locale. */
    public static String getSysCountry() {
        // Can be empty when the locale names no country.
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    public static String getLanguage() {
        // Left in the case that Locale gives, such as "en", unlike the countries.
        return Locale.getDefault().getLanguage();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // An empty string, never null, when the property is unset.
        return agent != null ? agent : "";
    }

    /** The network state: "wifi", "mobile" or "none". */
    public static String getState() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi, Ethernet included, is reported as "mobile".
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
