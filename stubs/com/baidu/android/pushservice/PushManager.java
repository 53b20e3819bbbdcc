/*
 * Stand-in for the Baidu push SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/** Starting work is a no-op: there is no Baidu push service here. */
public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
