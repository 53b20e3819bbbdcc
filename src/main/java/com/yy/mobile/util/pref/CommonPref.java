package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's common preference file, shared by all modules (flags, counters, cached settings).
 */
public class CommonPref extends YSharedPref {
    public final static String COMMON_PREF_NAME = "CommonPref";

    private static volatile CommonPref sInst;

    private CommonPref(SharedPreferences pref) {
        super(pref);
    }

    public static CommonPref instance() {
        if (sInst == null) {
            synchronized (CommonPref.class) {
                if (sInst == null) {
                    SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(
                            BasicConfig.getInstance().getAppContext(),
                            COMMON_PREF_NAME, Context.MODE_PRIVATE);
                    sInst = new CommonPref(sp);
                }
            }
        }
        return sInst;
    }
}
