// Stand-in for the Xiaomi push SDK, which can't be had here: registration does nothing (there is
// no push server to register with).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
