/*
 * A counter kept in PreferenceStore under one key; increment reads the current value and writes it
 * back plus one.
 */
package com.bytedance.bdtracker;

import com.dralavo.commonutil.util.PreferenceStore;

/**
 * Counts the materials the user has asked the server to make (increment() is called as each make request
 * goes out); the count is kept in the preferences.
 */
public class MaterialMakeCounter {
    private static final String KEY_MAKE_COUNT = "material_make_count";

    public static void increment() {
        PreferenceStore.putInt2(KEY_MAKE_COUNT, getCount() + 1);
    }

    /** How many makes have been asked for so far. */
    public static int getCount() {
        // 0 until the first increment, and 1 right after it.
        return PreferenceStore.getInt(KEY_MAKE_COUNT, 0);
    }
}
