/*
 * Gives each account id its own private preferences file, named by the id's decimal string, and
 * keeps one wrapper for the most recently requested id.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public class AccountPref extends YSharedPref {
    private static AccountPref mInstance;
    private final long mUid;

    private AccountPref(SharedPreferences pref, long uid) {
        super(pref);
        mUid = uid;
    }

    /**
     * Only the latest id is cached: instance(42), then instance(7), then instance(42) again opens
     * file "42" anew and replaces the wrapper for 7.
     */
    public static synchronized AccountPref instance(long uid) {
        if (mInstance != null && mInstance.getUid() == uid) {
            return mInstance;
        }

        SharedPreferences pref = BasicConfig.getInstance().getAppContext().getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE);
        mInstance = new AccountPref(pref, uid);
        return mInstance;
    }

    public long getUid() {
        return mUid;
    }
}
