package com.bytedance.bdtracker;

import com.dralavo.commonutil.util.PreferenceStore;

/**
 * Counts the materials the user has asked the server to make (b() is called as each make request
 * goes out); the count is kept in the preferences.
 */
public class bb0 {
    private static final String KEY_MAKE_COUNT = "material_make_count";

    public static void b() {
        PreferenceStore.putInt2(KEY_MAKE_COUNT, a() + 1);
    }

    /** How many makes have been asked for so far. */
    public static int a() {
        return PreferenceStore.getInt(KEY_MAKE_COUNT, 0);
    }
}
