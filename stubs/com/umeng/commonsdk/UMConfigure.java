/*
 * Stand-in for the umeng common SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean sInited;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Only notes a non-null context and appKey; nothing is started.
        sInited = context != null && appKey != null;
    }

    public static boolean isInit() {
        return sInited;
    }
}
