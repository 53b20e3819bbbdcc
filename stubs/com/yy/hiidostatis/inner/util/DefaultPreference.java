package com.yy.hiidostatis.inner.util;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the SDK preference file.
 * It records nothing remote.
 */
public class DefaultPreference {
    private static final String PREF_NAME = "hiido_statis_pref";
    private static final DefaultPreference INSTANCE = new DefaultPreference();

    public static DefaultPreference getPreference() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void setPrefLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
