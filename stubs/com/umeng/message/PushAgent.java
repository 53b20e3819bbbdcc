/*
 * Stand-in for the umeng push SDK, which can't be had here: a plain stand-in that lets the code run. It
 * registers nothing and receives no pushes.
 */
package com.umeng.message;

import android.content.Context;

/** Keeps the handlers it is given; register reports a failure, as there is no push service here. */
public class PushAgent {
    private static PushAgent sInstance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private Class<?> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setPushIntentServiceClass(Class<?> cls) {
        pushIntentServiceClass = cls;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            // onFailure runs at once, before register returns; the SDK answers later, from its
            // push service.
            callback.onFailure("-1", "push service not available");
        }
    }
}
