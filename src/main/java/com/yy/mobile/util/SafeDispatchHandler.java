/*
 * Wraps Handler.dispatchMessage in a try/catch. An Exception from a callback, runnable or
 * handleMessage is logged through MLog, and the looper goes on to the next message; Errors still
 * propagate.
 */
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLog;

/**
 * A Handler that logs an exception thrown by a message or runnable instead of crashing the
 * looper thread.
 */
public class SafeDispatchHandler extends Handler {

    public SafeDispatchHandler() {
        // A thread without a Looper falls back to the main looper instead of failing at
        // construction.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }

    public SafeDispatchHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            MLog.error("SafeDispatchHandler", "dispatchMessage error", e);
        }
    }
}
