/*
 * Stores each state as an int in the private "pay_state" preferences under the key uid_itemId, so
 * the same item keeps a separate state for each user. Writes use apply, which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Keeps, per user, the pay state of items (materials, coupons, membership): 1 paid. The states
 * are kept in the app's preferences.
 */
public class PayStateManager {
    private static final PayStateManager INSTANCE = new PayStateManager();
    private static final String PREF_NAME = "pay_state";

    private PayStateManager() {
    }

    public static PayStateManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return RuntimeContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String itemId, long uid) {
        // For example, uid 42 and item "abc" give the key "42_abc", and a null itemId gives
        // "42_null".
        return uid + "_" + itemId;
    }

    public void setPayState(String itemId, long uid, int state) {
        prefs().edit().putInt(key(itemId, uid), state).apply();
    }

    /** The item's pay state for the user; 0 when none was set. */
    public int getPayState(String itemId, long uid) {
        return prefs().getInt(key(itemId, uid), 0);
    }
}
