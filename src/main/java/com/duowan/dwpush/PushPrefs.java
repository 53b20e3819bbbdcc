/*
 * Keeps boolean flags in a SharedPreferences file held in one static field; initPrefs or
 * initDefaultPrefs must run before saveFlag or getFlag reads that field.
 */
package com.duowan.dwpush;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {
    private static SharedPreferences prefs;

    public static void initDefaultPrefs(Context ctx) {
        initPrefs(ctx, "dw_push");
    }
    public static void initPrefs(Context ctx, String name) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveFlag(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the flag is stored before the caller moves on.
        editor.putBoolean(key, value).commit();
    }

    public static boolean getFlag(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
