/*
 * Owns a background HandlerThread named ScheduledTask and its Looper, both set up in the private
 * constructor.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Internal util */
public final class ScheduledTaskHandler {

    private HandlerThread thread = new HandlerThread("ScheduledTask");

    private volatile Looper looper;

    private ScheduledTaskHandler() {
        // start must come first, because getLooper on a HandlerThread that has not been started
        // returns null.
        thread.start();
        looper = thread.getLooper();
        new Handler(looper);
    }
}
