/*
 * Stores every value as a string in the wrapped SharedPreferences and converts it on the way in
 * and out. The put methods turn numbers, booleans, int lists and Gson-serialized objects into
 * text, and all of them end in the final put, which writes with apply(). The get methods read
 * through the final get or getString and parse the text back. For numeric and boolean reads,
 * missing, empty or unparseable entries fall back to the caller's default and are logged instead
 * of throwing.
 */
package com.yy.mobile.util.pref;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 对SharedPreferences 功能的扩展（方便），底层还是使用 SharedPreferences 来实现的
 *
 */
public abstract class YSharedPref {

    private static final String TAG = "YSharedPref";
    private static final String DELIMITER = ",";

    /**
     * Supplied by the subclass; every read and write in this class goes through it, so two
     * wrappers over the same preferences see each other's keys.
     */
    protected final SharedPreferences mPref;

    public YSharedPref(SharedPreferences prf) {
        this.mPref = prf;
    }

    private float parseFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException ex) {
            MLog.error(TAG, "lcy failed to parse value for key %s, %s", value, ex);
            return defaultValue;
        }
    }

    private int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            MLog.error(TAG, "lcy failed to parse value for key %s, %s", value, ex);
            return defaultValue;
        }
    }

    public void clear() {
        mPref.edit().clear().apply();
    }

    public boolean contains(String key) {
        // A null or empty key returns false without asking the preferences.
        if (key == null || key.length() == 0) {
            return false;
        }
        return mPref.contains(key);
    }

    /**
     * Returns null for an absent key; it is final so every typed getter reads through the same
     * lookup.
     */
    public final String get(String key) {
        return mPref.getString(key, null);
    }

    public Map<String, ?> getAll() {
        return mPref.getAll();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        try {
            // parseBoolean does not throw: any text other than "true" in any letter case reads as
            // false, e.g. "yes" gives false, not defaultValue.
            return Boolean.parseBoolean(value);
        } catch (Exception ex) {
            MLog.error(TAG, "failed to parse boolean value for key %s, %s", key, ex);
            return defaultValue;
        }
    }

    public float getFloat(String key) {
        // Without a default, a missing or unparseable value reads as -1; getInt and getLong follow
        // the same rule.
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return parseFloat(value, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return parseInt(value, defaultValue);
    }

    public int[] getIntArray(String key) {
        return getIntArray(key, null);
    }

    /**
     * An empty or missing list returns defaultValue. A large enough defaultValue is
     * filled in place and returned with its trailing slots unchanged: e.g. list [4,5] into {9,9,9}
     * gives {4,5,9}.
     */
    public int[] getIntArray(String key, int[] defaultValue) {
        List<Integer> list = getIntList(key);
        if (list == null || list.size() == 0) {
            return defaultValue;
        }
        // A null default, or one shorter than the list, is replaced by a fresh array sized to the
        // list.
        if (defaultValue == null || list.size() > defaultValue.length) {
            defaultValue = new int[list.size()];
        }
        int i=0;
        for (Integer num : list) {
            defaultValue[i] = num;
            i++;
        }
        return defaultValue;
    }

    public List<Integer> getIntList(String key) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Entries are split on commas, and an entry that is not an int is logged and dropped. So
        // "1,x,3" gives [1, 3], and text with no valid entry gives an empty list rather than null.
        String[] split = TextUtils.split(value, DELIMITER);
        if (split == null || split.length == 0) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String str : split) {
            try {
                list.add(Integer.parseInt(str));
            } catch (NumberFormatException ex) {
                MLog.error(TAG, "lcy failed to parse value for key: %s, value: %s, exception: %s", key, str, ex);
            }
        }
        return list;
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultLongValue) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultLongValue;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            MLog.error(TAG, "lcy failed to parse %s as long, for key %s, ex : %s", value, key, ex);
            return defaultLongValue;
        }
    }

    public Object getObj(String key, Class cls) {
        // A missing key hands Gson the empty string; stored text that is not valid JSON for cls
        // surfaces as a Gson exception here.
        return new Gson().fromJson(getString(key, ""), cls);
    }

    public String getString(String key) {
        return get(key);
    }

    public String getString(String key, String defaultValue) {
        // Unlike the parsing getters, the default applies only when the key is absent; a stored
        // empty string is returned as is.
        return mPref.getString(key, defaultValue);
    }

    public final void put(String key, String value) {
        // apply() queues the write and returns nothing, so callers get no success result.
        mPref.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putIntArray(String key, Integer[] values) {
        // Elements are joined as text, so a null element is written as "null" and later dropped on
        // read.
        putIntList(key, Arrays.asList(values));
    }

    public void putIntList(String key, List<Integer> list) {
        // A null or empty list writes nothing and leaves any earlier value for the key in place;
        // remove is needed to clear it.
        if (list == null || list.size() == 0) {
            return;
        }
        String join = TextUtils.join(DELIMITER, list);
        put(key, join);
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void putObject(String key, Object object) {
        // Pairs with getObj, which needs the same class to read the JSON back.
        put(key, new Gson().toJson(object));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }
}
