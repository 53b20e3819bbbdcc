/*
 * Static key-value store over one SharedPreferences file, opened by init and shared by every
 * getter and setter. init must run first; until then the static fields are null and every call
 * throws NullPointerException, and calling it again switches all later calls to the new file. Keys
 * are either string resource ids, resolved through the stored Application, or literal strings. A
 * few fixed keys hold an address list and the last used address. Each write opens a new editor and
 * commits it synchronously, dropping the boolean result.
 */
package com.dralavo.commonutil.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  private static Application application;
  private static SharedPreferences preferences;

  public static void init(Application application) {
    // Uses the fixed default file name when the caller gives none.
    init(application, "bi_preference");
  }

  public static void init(Application application, String fileName) {
    PreferenceStore.application = application;
    PreferenceStore.preferences =
        application.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
  }

  /**
   * The ForRes variants look up the key text with application.getString, so the id must name an
   * existing string resource.
   */
  public static boolean getBooleanForRes(int resId, boolean defaultValue) {
    return preferences.getBoolean(application.getString(resId), defaultValue);
  }

  public static int getIntForRes(int resId, int defaultValue) {
    return preferences.getInt(application.getString(resId), defaultValue);
  }

  public static long getLongForRes(int resId, long defaultValue) {
    return preferences.getLong(application.getString(resId), defaultValue);
  }

  public static String getStringForRes(int resId, String defaultValue) {
    return preferences.getString(application.getString(resId), defaultValue);
  }

  public static void putBooleanForRes(int resId, boolean value) {
    preferences.edit().putBoolean(application.getString(resId), value).commit();
  }

  public static void putIntForRes(int resId, int value) {
    preferences.edit().putInt(application.getString(resId), value).commit();
  }

  public static void putLongForRes(int resId, long value) {
    preferences.edit().putLong(application.getString(resId), value).commit();
  }

  public static void putStringForRes(int keyResId, String value) {
    preferences.edit().putString(application.getString(keyResId), value).commit();
  }

  /**
   * Plain-key variants use the given string as the key exactly as passed, with no resource lookup.
   */
  public static boolean getBoolean(String key, boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public static int getInt(String key, int defaultValue) {
    return preferences.getInt(key, defaultValue);
  }

  public static String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public static void putBoolean2(String key, boolean value) {
    preferences.edit().putBoolean(key, value).commit();
  }

  public static void putInt2(String key, int value) {
    preferences.edit().putInt(key, value).commit();
  }

  public static void putString2(String key, String value) {
    preferences.edit().putString(key, value).commit();
  }

  public static void remove2(String key) {
    preferences.edit().remove(key).commit();
  }

  public static void setAddressList(String value) {
    preferences.edit().putString("wup_address_list", value).commit();
  }

  public static String getAddressList() {
    // Returns an empty string, not null, when no list has been stored.
    return preferences.getString("wup_address_list", "");
  }

  /**
   * The parameter is only the fallback, returned when no last address is stored.
   */
  public static String getLastAddress(String value) {
    return preferences.getString("wup_last_address", value);
  }

  public static void setLastAddress(String address) {
    preferences.edit().putString("wup_last_address", address).commit();
  }
}
