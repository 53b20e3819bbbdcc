/*
 * Loads a native library when the class initializes and forwards byte-array requests to a native
 * method, returning an empty array if loading failed.
 */
package com.dw.android.itna;

import android.content.Context;
import android.util.Log;

public class DwItna {

    public static synchronized byte[] runItna(Context context, byte[] params) {
        // Passes the fixed string "sdk" and 0 as the last two native arguments.
        return loaded ? JavaItnaExec(context, params, "sdk", 0) : new byte[0];
    }

    private static boolean loaded = false;

    static {
        try {
            System.loadLibrary("androiditna");
            loaded = true;
        } catch (UnsatisfiedLinkError throwable) {
            loaded = false;
            Log.e("ipl", "load itna fail, " + throwable);
            throwable.printStackTrace();
        }
    }

    private static native byte[] JavaItnaExec(Context context, byte[] params, String channel, int timeout);
}
