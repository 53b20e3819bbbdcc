/*
 * Stand-in for the vivo push SDK, which can't be had here: a plain stand-in that lets the code
 * run. It registers nothing and receives no pushes.
 */
package com.vivo.push;

import android.content.Context;

/** Reports push as unsupported; turning it on answers with a failure state. */
public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        // Always false here, whatever the device.
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(-1);
        }
    }
}
