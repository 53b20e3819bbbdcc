/*
 * Wraps SharedPreferences so that every value, including ints and booleans, is stored as a string
 * and parsed back on read. Typed getters fall back to the caller's default when the key is
 * missing, empty or unparsable, and writes go through putString, which saves each edit with
 * apply().
 */
package com.bytedance.bdtracker;

import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PreferenceStore {
    protected final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
        // non-empty text reads as false, not as the default.
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public String getStoredString(String key) {
        return getString(key);
    }

    private int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Non-numeric text such as 12a returns the default instead of throwing.
        return parseInt(value, defaultValue);
    }

    public final String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key) {
        // -1 is returned when the key is missing, empty or unparsable.
        return getInt(key, -1);
    }
}
