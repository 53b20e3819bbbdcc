/*
 * Stores the encrypted UUID string in a private SharedPreferences file named GuidPref, through one
 * lazily created instance built from the app context.
 */
package com.yy.mobile.guid;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.YSharedPref;

/**
 * Guid的通用Pref
 */
public class GuidPref extends YSharedPref {
    public static final String COMMONREF_NAME = "GuidPref";

    public static final String UUID_KEY = "uuid";

    /**
     * single instance
     */
    private static GuidPref sInst = null;

    private GuidPref(final SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    /**
     * Get inst
     */
    public synchronized static GuidPref instance() {

        // Built on the first call under the class lock, so the app context must already be
        // available then.
        if (sInst == null) {
            final Context ctx = BasicConfig.getInstance().getAppContext();
            final SharedPreferences sharedPreferences = ctx.getSharedPreferences(COMMONREF_NAME,
                    Context.MODE_PRIVATE);
            sInst = new GuidPref(sharedPreferences);
        }
        return sInst;
    }


    public String getUUID() {
        // Goes through instance(), the same singleton, passing an empty default for when no UUID
        // is stored.
        return instance().getString(UUID_KEY, "");
    }

    public void putUUID(String uuid) {
        instance().putString(UUID_KEY, uuid);
    }
}
