/*
 * Wraps android.util.Base64 so callers get null, rather than an IllegalArgumentException, for null
 * input or malformed Base64; the flags pass straight through to the platform calls.
 */
package com.yy.mobile.util;

import android.util.Base64;

/**
 * android.util.Base64 that returns null instead of throwing on bad input.
 */
public class Base64Utils {

    public static byte[] decode(String str, int flags) {
        if (str == null) {
            return null;
        }
        try {
            // Only IllegalArgumentException is turned into null here; any other exception still
            // propagates to the caller.
            return Base64.decode(str, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] decode(byte[] data, int flags) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.decode(data, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encodeToString(byte[] data, int flags) {
        return data == null ? null : Base64.encodeToString(data, flags);
    }
}
