/*
 * Static helpers read and write one private preferences file named after the app's package, keyed
 * either by string resource ids resolved through the stored context or by raw strings. Each method
 * first calls checkInit, which on first use binds the file and context from RuntimeContext, so no
 * separate setup call is required. All writes go through commit(), which blocks until the change
 * is saved.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * <p>
 * 传{@link StringRes}的时候会用到字符串
 */
public class SharedPrefUtils {
    private static Context mContext;
    private static SharedPreferences instance;

    /**
     * After the first init, instance is non-null and later calls skip setup.
     */
    private static void checkInit() {
        if (instance == null)
            init(RuntimeContext.getAppContext());
    }

    public static void clear() {
        checkInit();
        // Clears every key in the file, whether written under a resolved resource string or a raw
        // string key.
        instance.edit().clear().commit();
    }

    private static void init(Context context) {
        mContext = context;
        instance = SharedPreferencesUtils.getSharedPreferences(context, context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void put(@StringRes int key, boolean value) {
        checkInit();
        // The id is resolved to its text before use, so a resource whose text is "first_run" maps
        // to the same entry as the raw string key "first_run".
        instance.edit().putBoolean(mContext.getString(key), value).commit();

    }

    public static void remove(String key) {
        checkInit();
        // Takes only a raw key; to drop an entry written by id, pass the resource's resolved text.
        instance.edit().remove(key).commit();
    }

    public static boolean getBoolean(@StringRes int key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(@StringRes int key, boolean defaultValue) {
        checkInit();
        return instance.getBoolean(mContext.getString(key), defaultValue);
    }

    public static Float getFloat(@StringRes int key) {
        // Returns a boxed Float while delegating to the primitive overload, so the result is never
        // null.
        return getFloat(key, 0.0F);
    }

    public static float getFloat(@StringRes int key, float defaultValue) {
        checkInit();
        return instance.getFloat(mContext.getString(key), defaultValue);
    }

    public static int getInt(@StringRes int key) {
        // A missing key reads as 0, as does the long variant below.
        return getInt(key, 0);
    }

    public static int getInt(@StringRes int key, int defaultValue) {
        checkInit();
        return instance.getInt(mContext.getString(key), defaultValue);
    }

    public static long getLong(@StringRes int key) {
        return getLong(key, 0L);
    }

    public static long getLong(@StringRes int key, long defaultValue) {
        checkInit();
        return instance.getLong(mContext.getString(key), defaultValue);
    }

    public static String getString(@StringRes int key) {
        // Defaults to null, so a missing key yields null rather than an empty string.
        return getString(key, null);
    }

    public static String getString(@StringRes int key, String defaultValue) {
        checkInit();
        return instance.getString(mContext.getString(key), defaultValue);
    }

    public static void put(@StringRes int key, int value) {
        checkInit();
        instance.edit().putInt(mContext.getString(key), value).commit();
    }

    public static void put(@StringRes int key, long value) {
        checkInit();
        instance.edit().putLong(mContext.getString(key), value).commit();
    }

    public static void put(@StringRes int key, float value) {
        checkInit();
        instance.edit().putFloat(mContext.getString(key), value).commit();
    }

    public static void put(@StringRes int key, String value) {
        checkInit();
        instance.edit().putString(mContext.getString(key), value).commit();
    }

    // 下面是旧方法
    @Deprecated
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Raw-key variants use the key exactly as given, with no resource lookup, against the same
        // file as the id-based methods.
        checkInit();
        return instance.getBoolean(key, defaultValue);
    }

    @Deprecated
    public static float getFloat(String key, float defaultValue) {
        checkInit();
        return instance.getFloat(key, defaultValue);
    }

    @Deprecated
    public static int getInt(String key, int defaultValue) {
        checkInit();
        return instance.getInt(key, defaultValue);
    }

    @Deprecated
    public static long getLong(String key, long defaultValue) {
        checkInit();
        return instance.getLong(key, defaultValue);
    }

    @Deprecated
    public static String getString(String key, String defaultValue) {
        checkInit();
        return instance.getString(key, defaultValue);
    }

    @Deprecated
    public static void put(String key, boolean value) {
        checkInit();
        instance.edit().putBoolean(key, value).commit();
    }

    @Deprecated
    public static void put(String key, int value) {
        checkInit();
        instance.edit().putInt(key, value).commit();
    }

    @Deprecated
    public static void put(String key, long value) {
        checkInit();
        instance.edit().putLong(key, value).commit();
    }

    @Deprecated
    public static void put(String key, float value) {
        checkInit();
        instance.edit().putFloat(key, value).commit();
    }

    @Deprecated
    public static void put(String key, String value) {
        checkInit();
        // commit() returns whether the write reached disk, but this method, like every put here,
        // drops that result.
        instance.edit().putString(key, value).commit();
    }

}
