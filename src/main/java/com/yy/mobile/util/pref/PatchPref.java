/*
 * Holds the key names and a lazily created shared wrapper for the private preferences named
 * PATCHPREF_NAME, plus two static running flags that start false.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public class PatchPref extends YSharedPref {
    public static final String PATCHPREF_NAME = "PatchPref";
    public static final String APP_VERSION = "appVersion";
    public static final String ROCOOFIX_VERSION = "rocoofixVersion";
    public static final String ANDFIX_VERSION = "andfixVersion";
    public static final String PATCH_START = "start";
    public static final String PATCH_SUCCESS = "success";
    public static final String PATCH_ERROR = "error";

    /**
     * Plain static fields, neither volatile nor guarded by the lock used in instance().
     */
    public static boolean isRocooFixRunning = false;
    public static boolean isAndFixRunning = false;

    private static PatchPref sInst;

    /**
     * Public, so other code can wrap a different preferences object besides the one instance()
     * caches.
     */
    public PatchPref(SharedPreferences pref) {
        super(pref);
    }

    /**
     * synchronized on the class so concurrent first calls build a single wrapper; every later call
     * returns that same object.
     */
    public static synchronized PatchPref instance() {
        if (sInst == null) {
            SharedPreferences pref = BasicConfig.getInstance().getAppContext().getSharedPreferences(PATCHPREF_NAME, Context.MODE_PRIVATE);
            sInst = new PatchPref(pref);
        }

        return sInst;
    }
}
