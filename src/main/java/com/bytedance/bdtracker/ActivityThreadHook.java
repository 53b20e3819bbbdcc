/*
 * Reaches the main thread's ActivityThread by reflection through currentActivityThread and its mH
 * handler, then swaps that handler's mCallback field for a wrapper. The wrapper keeps the callback
 * that was already there and returns its answer. So the handler's own handleMessage still runs
 * unless that earlier callback returns true. Each new instance wraps whatever callback is current,
 * so several hooks stack.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hooks the main thread's ActivityThread handler: on construction it installs a Handler.Callback
 * that first shows every message to onMessage(Message) and then lets the handler (or the callback that was
 * there before) process it as usual. If the hook can't be installed, nothing is changed.
 */
public abstract class ActivityThreadHook {

    public ActivityThreadHook() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            // No ActivityThread was returned, so there is no handler to hook.
            if (thread == null) {
                return;
            }
            Field mH = activityThread.getDeclaredField("mH");
            mH.setAccessible(true);
            Handler handler = (Handler) mH.get(thread);
            Field mCallback = Handler.class.getDeclaredField("mCallback");
            mCallback.setAccessible(true);
            final Handler.Callback previous = (Handler.Callback) mCallback.get(handler);
            mCallback.set(handler, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    onMessage(msg);
                    // false when there was no earlier callback, so the handler goes on to
                    // handleMessage; otherwise the earlier callback decides.
                    return previous != null && previous.handleMessage(msg);
                }
            });
        } catch (Throwable e) {
            // Any reflection failure is logged and the constructor returns normally; the object is
            // still usable, but onMessage is never called.
            tv.athena.klog.api.KLog.errorWithCause("ActivityThreadHook", "install failed", e);
        }
    }

    /**
     * Sees each message before the main thread's handler processes it.
     */
    public abstract void onMessage(Message msg);
}
