/*
 * A Handler that carries a settable name, with constructors mirroring Handler's for the default
 * looper, a callback, an explicit looper or both. The name is used only by getName and toString.
 */
package com.yy.mobile.stuckminor.base;

import android.os.Handler;
import android.os.Looper;

public class HandlerEx extends Handler {
    private String mName;

    public HandlerEx(String name) {
        // Without an explicit looper, the handler binds to the calling thread's looper, as Handler
        // does.
        super();
        setName(name);
    }

    public HandlerEx(String name, Callback callback) {
        super(callback);
        setName(name);
    }

    public HandlerEx(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public HandlerEx(String name, Looper looper, Callback callback) {
        super(looper, callback);
        setName(name);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + mName + ") {" + "}";
    }
}
