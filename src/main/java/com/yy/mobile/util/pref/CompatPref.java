/*
 * Lazily creates one process-wide wrapper around the private preferences named by
 * COMPAT_PREF_NAME, and reads or writes single values on it chosen by the runtime type of the
 * value passed. instance() supplies the wrapper whose mPref get and put use, so callers obtain it
 * through instance() first.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public class CompatPref extends YSharedPref {
    public final static String COMPAT_PREF_NAME = "maimeng_sharefs";

    /**
     * volatile so the double-checked locking in instance() publishes a fully built wrapper to
     * threads that skip the lock.
     */
    private static volatile CompatPref sInst;

    private CompatPref(SharedPreferences pref) {
        super(pref);
    }

    public static CompatPref instance() {
        if (sInst == null) {
            synchronized (CompatPref.class) {
                // Checked again inside the lock because another thread may have built the instance
                // while this one waited.
                if (sInst == null) {
                    SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(
                            BasicConfig.getInstance().getAppContext(),
                            COMPAT_PREF_NAME, Context.MODE_PRIVATE);
                    sInst = new CompatPref(sp);
                }

            }
        }
        return sInst;
    }

    /* SHAREDPERFERENCE OPERATIONS -----------*/
    public Object get(Context context, String key, Object t) {
        // The default's type picks the typed getter, e.g. Integer 5 reads with getInt and yields 5
        // when the key is absent; any other type, or a null default, returns null without reading.
        if (t instanceof String) {
            return mPref.getString(key, (String) t);
        } else if (t instanceof Integer) {
            return mPref.getInt(key, (Integer) t);
        } else if (t instanceof Boolean) {
            return mPref.getBoolean(key, (Boolean) t);
        } else if (t instanceof Float) {
            return mPref.getFloat(key, (Float) t);
        } else if (t instanceof Long) {
            return mPref.getLong(key, (Long) t);
        }
        return null;
    }

    // values of other types are stored as their string form
    public void put(String key, Object obj) {
        SharedPreferences.Editor editor = mPref.edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // Other types fall back to their string form, e.g. a Double 1.5 is stored as the
            // String "1.5"; a null obj reaches toString here and throws NullPointerException.
            editor.putString(key, obj.toString());
        }
        // apply() updates the in-memory map at once and writes to disk asynchronously, so put
        // reports no success or failure.
        editor.apply();
    }

}
