/*
 * Stand-in for the umeng push SDK, which can't be had here: a plain stand-in that lets the code
 * run. It registers nothing and receives no pushes.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Service that the SDK starts with each custom message; the subclass reads it in onMessage. */
public abstract class UmengMessageService extends IntentService {

    /** Intent extra holding the message JSON. */
    public static final String MESSAGE_BODY = "body";

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
